/*
 * Hands a TrackEvent to the host app's reporter and does nothing when there is no reporter or the
 * context or event is null, so then the event's time is not marked either.
 */
package org.galvalor.stark.bodensee;

import android.content.Context;

import org.galvalor.stark.bodensee.event.TrackEvent;
import org.galvalor.stark.reward.stats.ReportManager;

/**
 * Sends native-ad events to the host app's reporter.
 */
public class EventSender {

    public static void send(Context context, TrackEvent event) {
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if (reporter == null || context == null || event == null) {
            return;
        }
        event.sendTo(reporter, context);
    }
}
