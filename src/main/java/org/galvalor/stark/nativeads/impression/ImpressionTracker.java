/*
 * Keeps a map of views to ads and polls it on the main looper: addView posts a check, and each
 * check removes the entries whose view and the tracker's main view are both shown, recording the
 * ad's impression unless one is already recorded. The check reposts itself every 250 ms while
 * entries remain. clear stops the polling, and destroy also drops the main view.
 */
package org.galvalor.stark.nativeads.impression;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.galvalor.stark.nativeads.StaticNativeAd;

/**
 * Records the impression of each tracked ad once its view and the ad's main view are shown,
 * checking on the main looper until they are.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MILLIS = 250;

    private View mainView;
    private final Map<View, StaticNativeAd> trackedViews = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public ImpressionTracker(View mainView) {
        this.mainView = mainView;
    }

    public void addView(View view, StaticNativeAd ad) {
        trackedViews.put(view, ad);
        // Removing before posting keeps a single pending check however many views are added at
        // once.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
    }

    private void check() {
        Iterator<Map.Entry<View, StaticNativeAd>> entries = trackedViews.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<View, StaticNativeAd> entry = entries.next();
            // With a null main view no entry is removed or recorded.
            if (mainView != null && mainView.isShown() && entry.getKey().isShown()) {
                entries.remove();
                if (!entry.getValue().isImpressionRecorded()) {
                    entry.getValue().recordImpression(entry.getKey());
                }
            }
        }
        if (!trackedViews.isEmpty()) {
            handler.postDelayed(checkTask, CHECK_INTERVAL_MILLIS);
        }
    }

    public void clear() {
        trackedViews.clear();
        handler.removeCallbacks(checkTask);
    }

    public void destroy() {
        clear();
        mainView = null;
    }
}
