/*
 * Mutable record of one placement's load session: sessionId is fixed at construction, while every
 * other field keeps its Java default (zero, false or null) until set.
 */
package org.galvalor.stark.reward.stats.model;

/**
 * One load session of a placement, as RewardReporter sends it.
 */
public class RewardLogRecord {
    public final String sessionId;
    public String unitId;
    public int requestNum;
    public int requestType;
    public long bestWaiting;
    public boolean prepareIcon;
    public boolean prepareBanner;
    public int status;
    public int attempts;
    public long elapsedTime;
    public boolean rewarded;
    public boolean closed;

    public RewardLogRecord(String sessionId) {
        this.sessionId = sessionId;
    }
}
