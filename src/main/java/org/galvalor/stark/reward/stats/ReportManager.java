package org.galvalor.stark.reward.stats;

import android.content.Context;
import android.os.Bundle;

/**
 * Holds the host app's reporter, which receives every statistics event of the library.
 */
public class ReportManager {

    public interface Reporter {
        void report(Context context, int eventId, Bundle bundle);

        void reportClick(Context context, int eventId, Bundle bundle);
    }

    private static volatile Reporter reporter;

    public static void setReporter(Reporter reporter) {
        ReportManager.reporter = reporter;
    }

    public static Reporter getReporter() {
        return reporter;
    }
}
