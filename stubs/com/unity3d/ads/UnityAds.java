// Stand-in for the Unity Ads 3 SDK, which can't be had here: only the members this project calls.
// Known game ids and their placements come from the class-path file /unity-ads-standin.properties.
package com.unity3d.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    public enum PlacementState { READY, NOT_AVAILABLE, WAITING }

    private static final String SETTINGS = "/unity-ads-standin.properties";

    private static volatile IUnityAdsExtendedListener listener;
    private static boolean initialized;
    private static final Set<String> readyPlacements = new LinkedHashSet<>();

    private UnityAds() {
    }

    public static void setListener(IUnityAdsExtendedListener newListener) {
        listener = newListener;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * This stub is ready when any placement is ready, whereas the Unity Ads 3 isReady() with no
     * argument checks only the default placement.
     */
    public static synchronized boolean isReady() {
        return initialized && !readyPlacements.isEmpty();
    }

    /**
     * Placements from the properties file turn READY at once, posted in file order, with nothing
     * downloaded; the real SDK fetches ad content before a placement becomes ready.
     */
    public static synchronized void initialize(Activity activity, String gameId,
            IUnityAdsExtendedListener newListener) {
        setListener(newListener);
        readyPlacements.clear();
        String placements = gameId == null || gameId.isEmpty() ? null : loadSettings().getProperty(gameId);
        if (placements == null) {
            initialized = false;
            post(l -> l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Unknown game id: " + gameId));
            return;
        }
        initialized = true;
        for (String p : placements.split(",")) {
            String placementId = p.trim();
            if (!placementId.isEmpty()) {
                readyPlacements.add(placementId);
            }
        }
        for (String placementId : readyPlacements) {
            post(l -> l.onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, PlacementState.READY));
            post(l -> l.onUnityAdsReady(placementId));
        }
    }

    public static void show(Activity activity, String placementId) {
        synchronized (UnityAds.class) {
            if (!initialized || !readyPlacements.contains(placementId)) {
                String message = initialized ? "Placement " + placementId + " is not ready"
                        : "Unity Ads is not initialized";
                post(l -> l.onUnityAdsError(UnityAdsError.SHOW_ERROR, message));
                return;
            }
        }
        FrameLayout adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.parseColor("#263238"));
        adView.setClickable(true);
        adView.setOnClickListener(v -> post(l -> l.onUnityAdsClick(placementId)));

        Button close = new Button(activity);
        close.setText("Close");
        close.setBackgroundColor(Color.parseColor("#ECEFF1"));
        close.setTextColor(Color.parseColor("#212121"));
        // Closing always finishes with COMPLETED, so the SKIPPED state that the real SDK reports
        // for a skipped video never occurs here.
        close.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            post(l -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        adView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(l -> l.onUnityAdsStart(placementId));
    }

    private static Properties loadSettings() {
        Properties props = new Properties();
        try (InputStream in = UnityAds.class.getResourceAsStream(SETTINGS)) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            // No settings: every game id is unknown.
        }
        return props;
    }

    /** Delivers to the listener that is current when the posted event runs. */
    private static void post(Consumer<IUnityAdsExtendedListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IUnityAdsExtendedListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
