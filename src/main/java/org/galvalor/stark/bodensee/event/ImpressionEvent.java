/*
 * Reports an ad's impression through the reporter's plain report, with the time since its source's
 * load, as marked by AdLoadReporter, as its take.
 */
package org.galvalor.stark.bodensee.event;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import org.galvalor.stark.bodensee.TrackManager;
import org.galvalor.stark.reward.stats.ReportManager;

/**
 * An ad was shown. Its take is the time since its source's load.
 */
public class ImpressionEvent extends TrackEvent {
    public static final int EVENT_IMPRESSION = 67246453;

    public ImpressionEvent(String trackKey) {
        super(EVENT_IMPRESSION, trackKey);
    }

    @Override
    long take() {
        // Without request info there is no key to look up; the key joins sourceId and placementId
        // as AdLoadReporter does, and a missing mark gives 0, which sendTo leaves out of the
        // bundle.
        Long loadTime = requestParameters == null ? null
                : TrackManager.getInstance().getLoadTime(requestParameters.adUnitId, sourceId + requestParameters.placementId);
        return loadTime == null ? 0 : SystemClock.elapsedRealtime() - loadTime;
    }

    @Override
    void report(ReportManager.Reporter reporter, Context context, Bundle bundle) {
        reporter.report(context, eventId, bundle);
    }
}
