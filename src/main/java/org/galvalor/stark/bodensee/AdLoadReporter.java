/*
 * Records when a source's load was requested in TrackManager and, when the host app has a
 * reporter, sends a load event with the request's unit, placement, source and timeout.
 */
package org.galvalor.stark.bodensee;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.reward.stats.ReportManager;

/**
 * Reports a source's load request and tracks when it was made.
 */
public class AdLoadReporter {
    public static final int EVENT_LOAD = 50475125;

    public static void reportLoad(Context context, RequestParameters requestParameters, String sourceId) {
        // The time is marked before the reporter check, so ImpressionEvent can measure from it
        // even when nothing is reported; the key joins source id and placement id, as dapn and
        // 135921 give dapn135921, the same key ImpressionEvent looks up.
        TrackManager.getInstance().markLoad(requestParameters.adUnitId, sourceId + requestParameters.placementId);
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if (reporter == null || context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ad_unit_id_s", requestParameters.adUnitId);
        bundle.putString("placement_id_s", requestParameters.placementId);
        bundle.putString("source_id_s", sourceId);
        bundle.putLong("source_timeout_l", requestParameters.timeoutMillis);
        reporter.report(context, EVENT_LOAD, bundle);
    }
}
