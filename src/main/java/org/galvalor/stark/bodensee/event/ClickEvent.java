package org.galvalor.stark.bodensee.event;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.reward.stats.EventTimer;
import org.galvalor.stark.reward.stats.ReportManager;

/**
 * An ad was clicked. Its take is the time since the ad's impression; it goes through reportClick.
 */
public class ClickEvent extends TrackEvent {
    public static final int EVENT_CLICK = 67245685;

    public ClickEvent(String trackKey) {
        super(EVENT_CLICK, trackKey);
    }

    @Override
    long take() {
        return EventTimer.getInstance().getDuration(trackKey, ImpressionEvent.EVENT_IMPRESSION, EVENT_CLICK);
    }

    @Override
    void report(ReportManager.Reporter reporter, Context context, Bundle bundle) {
        reporter.reportClick(context, eventId, bundle);
    }
}
