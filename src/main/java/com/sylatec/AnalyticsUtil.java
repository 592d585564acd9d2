package com.sylatec;

import android.app.Activity;
import android.os.Bundle;

import com.sylatec.reward.RewardAdCache;

import org.galvalor.stark.reward.stats.ReportManager;

/**
 * Hands the game's analytics events to the reporter of the host app, with the current activity's
 * application as context.
 */
public class AnalyticsUtil {

    public static void logEvent(int eventId, Bundle bundle) {
        ReportManager.Reporter reporter = ReportManager.getReporter();
        Activity activity = RewardAdCache.getInstance().getActivity();
        if (reporter == null || activity == null) {
            return;
        }
        reporter.report(activity.getApplicationContext(), eventId, bundle);
    }
}
