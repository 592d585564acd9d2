package org.galvalor.stark.bodensee;

import org.galvalor.stark.reward.stats.EventTimer;

/**
 * Drops the event marks that EventSender keeps for an ad's track key.
 */
public class TrackCleaner {

    public static void clear(String trackKey) {
        EventTimer.getInstance().clear(trackKey, "");
    }
}
