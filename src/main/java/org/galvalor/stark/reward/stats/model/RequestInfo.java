package org.galvalor.stark.reward.stats.model;

/**
 * One source's request within a session, as the reports send it.
 */
public class RequestInfo {
    public final String sessionId;
    public String placementId;
    public String sourceId;
    public long timeout;
    public int requestNum;
    public String style;

    public RequestInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
