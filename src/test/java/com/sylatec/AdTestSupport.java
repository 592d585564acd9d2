/*
 * Test helpers that put static singletons and settings back to a blank state, by reflection or
 * direct assignment, and capture every reported event in order. reset must run before each test:
 * it clears the caches, managers and both settings holders, withdraws GDPR consent, re-initialises
 * UnityAds and DuAdNetwork with empty arguments, drains the main looper and installs a new
 * RecordingReporter. setGameSetting and setSdkSetting then override single settings for the rest
 * of that test.
 */
package com.sylatec;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.base.DuAdNetwork;
import com.sylatec.banner.BannerAdManager;
import com.sylatec.interstitial.InterstitialAdCache;
import com.sylatec.interstitial.InterstitialManager;
import com.sylatec.reward.RewardAdCache;
import com.sylatec.reward.RewardManager;
import com.unity3d.ads.UnityAds;

import org.galvalor.stark.nativeads.adapter.DapNative;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.config.RewardConfig;
import org.galvalor.stark.reward.stats.ReportManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test from a fresh process state, and records what reaches the host app's reporter.
 */
public final class AdTestSupport {

    /**
     * Keeps ids and bundles as parallel lists in arrival order, so index i of one belongs to index
     * i of the other.
     */
    public static class RecordingReporter implements ReportManager.Reporter {
        public final List<Integer> ids = new ArrayList<>();
        public final List<Bundle> bundles = new ArrayList<>();
        public final List<Integer> clickIds = new ArrayList<>();

        @Override
        public void report(Context context, int eventId, Bundle bundle) {
            ids.add(eventId);
            bundles.add(bundle);
        }

        @Override
        public void reportClick(Context context, int eventId, Bundle bundle) {
            clickIds.add(eventId);
            // Clicks also enter the shared lists, so of and last see click events alongside
            // ordinary reports.
            ids.add(eventId);
            bundles.add(bundle);
        }

        /**
         * Every bundle reported under eventId, oldest first, found by walking the parallel lists;
         * empty when none arrived.
         */
        public List<Bundle> of(int eventId) {
            List<Bundle> found = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i) == eventId) {
                    found.add(bundles.get(i));
                }
            }
            return found;
        }

        public Bundle last(int eventId) {
            List<Bundle> found = of(eventId);
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }
    }

    public static RecordingReporter reset() throws Exception {
        setStatic(RewardAdCache.class, "instance", null);
        setStatic(InterstitialAdCache.class, "instance", null);
        RewardManager.instance = null;
        InterstitialManager.instance = null;
        BannerAdManager.instance = null;
        DapNative.dapConfig = null;
        setStatic(GameAdSettings.class, "settings", null);
        // Clearing the cached Properties makes the next getValue reload the resource, dropping
        // overrides left by an earlier test.
        setStatic(RewardConfig.class, "settings", null);
        RewardAdapter.setGdprConsent(false);
        UnityAds.initialize(null, "", null);
        DuAdNetwork.init(null, "{}");
        // Runs what the resets queued on the main looper before the new reporter is installed, so
        // events those tasks report never reach it.
        idle();
        RecordingReporter reporter = new RecordingReporter();
        ReportManager.setReporter(reporter);
        return reporter;
    }

    public static void setGameSetting(String key, String value) {
        GameAdSettings.get().setProperty(key, value);
    }

    public static void setSdkSetting(String key, String value) throws Exception {
        // This call forces the lazy load, so the settings field is non-null before the override is
        // written into it; the returned value is ignored.
        RewardConfig.getValue(null, key);
        Field field = RewardConfig.class.getDeclaredField("settings");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty(key, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view that the latest full-screen ad put over the activity's content.
     */
    public static ViewGroup shownAd(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the content frame's last child; with an empty frame the index is -1 and getChildAt
        // returns null.
        View last = content.getChildAt(content.getChildCount() - 1);
        return (ViewGroup) last;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
