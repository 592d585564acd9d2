/*
 * Robolectric tests of InterstitialManager and InterstitialAdCache for one placement: two preloads
 * cache one ad, which shows as an added content view that a click removes and can be taken only
 * once; a no-fill load clears the loading flag so a later preload retries; null or empty arguments
 * and a disabled setting load nothing; destory destroys cached ads; and the getters return the
 * shipped settings.
 */
package com.sylatec.interstitial;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.duapps.ad.base.DuAdNetwork;
import com.google.gson.Gson;
import com.sylatec.AdTestSupport;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.nativeads.adapter.DapNative;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sylatec.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    private static final String PLACEMENT = "M-GameV1-GameOver-Interstitial-0001";

    private Activity activity;
    private InterstitialManager manager;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = InterstitialManager.getInstance();
    }

    @Test
    public void preloadCachesOneAdThatShowsAndIsTakenOnce() {
        manager.preLoadAd(activity, PLACEMENT);
        // Each preload is followed by a single task, and isIdle then shows the two calls left no
        // further work queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        manager.preLoadAd(activity, PLACEMENT);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(manager.isCachedInterstitialAd(PLACEMENT));

        InterstitialAd ad = manager.getInterstitialAd(PLACEMENT);
        assertFalse(ad.isExpired());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        ad.show();
        assertEquals(before + 1, content.getChildCount());
        // Clicking the first child of the shown view takes the ad's view out again, restoring the
        // earlier child count.
        AdTestSupport.shownAd(activity).getChildAt(0).performClick();
        assertEquals(before, content.getChildCount());

        // Getting the ad removed it from the cache, so a second get returns null.
        assertNull(manager.getInterstitialAd(PLACEMENT));
        assertFalse(manager.isCachedInterstitialAd(PLACEMENT));
    }

    @Test
    public void failedLoadClearsTheLoadingFlagSoALaterPreloadRetries() {
        manager.preLoadAd(activity, PLACEMENT);
        idle();
        // Taking the ad empties the cache, so the next preload has to load instead of finding a
        // cached ad.
        manager.getInterstitialAd(PLACEMENT);
        DuAdNetwork.init(activity, "{\"native\":[]}");

        manager.preLoadAd(activity, PLACEMENT);
        idle();
        assertFalse(manager.isCachedInterstitialAd(PLACEMENT));
        assertFalse(InterstitialAdCache.getInstance().isLoading(PLACEMENT));

        // Re-initialising DuAdNetwork with DapNative.dapConfig serialised by Gson, instead of the
        // empty native list, lets the third preload cache an ad.
        DuAdNetwork.init(activity, new Gson().toJson(DapNative.dapConfig));
        manager.preLoadAd(activity, PLACEMENT);
        idle();
        assertTrue(manager.isCachedInterstitialAd(PLACEMENT));
    }

    @Test
    public void ignoredCallsAndDisabledInterstitialsLoadNothing() {
        manager.preLoadAd(null, PLACEMENT);
        manager.preLoadAd(activity, "");
        // A null activity or empty placement is rejected before anything is posted, so the looper
        // stays idle.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        AdTestSupport.setGameSetting("interstitial.enable", "false");
        manager.preLoadAd(activity, PLACEMENT);
        idle();
        assertFalse(manager.isCachedInterstitialAd(PLACEMENT));
    }

    @Test
    public void destoryDestroysTheCachedAds() {
        final boolean[] destroyed = new boolean[1];
        // The anonymous subclass records destroy, so the test sees destory reach the cached ad
        // without a network ad.
        InterstitialAdCache.getInstance().putAd(PLACEMENT, new InterstitialAd(activity, "1") {
            @Override
            public void destroy() {
                destroyed[0] = true;
            }
        });

        manager.destory();

        assertTrue(destroyed[0]);
        assertTrue(InterstitialAdCache.getInstance().isCacheEmpty());
    }

    @Test
    public void settingsGiveTheShippedValues() {
        assertTrue(manager.isInterstitialAdEnable(activity));
        // Expected values when no game setting is overridden.
        assertEquals(2, manager.getStartGameCount(activity));
        assertEquals(60, manager.getPlayGameTime(activity));
        assertEquals(3, manager.getFailGameCount(activity));
        assertEquals(2, manager.getBreakThroughSuccessCount(activity));
        assertEquals(3, manager.getBreakThroughFailCount(activity));
    }
}
