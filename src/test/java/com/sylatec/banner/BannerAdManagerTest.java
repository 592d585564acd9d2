/*
 * Robolectric tests of BannerAdManager on a real activity registered with RewardAdCache: a load
 * adds exactly one bottom-aligned banner frame, setBannerAdShow toggles it, each load logs a
 * result code, nothing happens without an activity, and the cache's current activity follows
 * update and clear calls. Every test starts from AdTestSupport.reset, and idle() runs the
 * main-looper work each load leaves behind.
 */
package com.sylatec.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.base.DuAdNetwork;
import com.game.ad.R;
import com.sylatec.AdTestSupport;
import com.sylatec.reward.RewardAdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sylatec.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    private Activity activity;
    private AdTestSupport.RecordingReporter reporter;
    private BannerAdManager manager;

    @Before
    public void setUp() throws Exception {
        reporter = AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdCache.getInstance().setActivity(activity);
        manager = BannerAdManager.getInstance();
    }

    /**
     * Counts children carrying the banner id instead of finding one, so a duplicate frame from a
     * second load would show up.
     */
    private int bannerFrames() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int frames = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == R.id.game_ad_banner) {
                frames++;
            }
        }
        return frames;
    }

    /**
     * Result code of the latest banner request event, after checking it came from
     * game_banner_request_status; throws NullPointerException when no such event was reported.
     */
    private String lastResult() {
        Bundle bundle = reporter.last(67244405);
        assertEquals("game_banner_request_status", bundle.getString("from_source_s"));
        return bundle.getString("type_s");
    }

    @Test
    public void loadPutsOneFrameAtTheBottomWithTheBanner() {
        manager.loadBannerAd();
        idle();

        FrameLayout frame = activity.findViewById(R.id.game_ad_banner);
        assertEquals(1, bannerFrames());
        // Masking drops the horizontal bits, so only the vertical gravity is compared with BOTTOM.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertTrue(frame.getChildAt(0) instanceof BannerAdView);
        assertEquals("2000", lastResult());

        // A second load must reuse the existing frame rather than add another.
        manager.loadBannerAd();
        idle();
        assertEquals(1, bannerFrames());
    }

    @Test
    public void setBannerAdShowHidesAndShowsTheFrame() {
        manager.loadBannerAd();
        idle();

        manager.setBannerAdShow(false);
        manager.isBannerAdShow();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.game_ad_banner).getVisibility());
        assertFalse(manager.isBannerAdShow());

        manager.setBannerAdShow(true);
        manager.isBannerAdShow();
        idle();
        assertTrue(manager.isBannerAdShow());
    }

    @Test
    public void failedAndDisabledLoadsAreLogged() {
        manager.loadBannerAd();
        idle();
        // Re-initialising DuAdNetwork with an empty native list makes the next load fail, which
        // the log records as 2001.
        DuAdNetwork.init(activity, "{\"native\":[]}");
        manager.loadBannerAd();
        idle();
        assertEquals("2001", lastResult());

        // With banner.enable false the load is refused, logged as 2002, and the frame count stays
        // as it was.
        AdTestSupport.setGameSetting("banner.enable", "false");
        assertFalse(manager.isBannerAdEnable(activity));
        int frames = bannerFrames();
        manager.loadBannerAd();
        idle();
        assertEquals("2002", lastResult());
        assertEquals(frames, bannerFrames());
    }

    @Test
    public void withoutAnActivityNothingHappens() {
        RewardAdCache.getInstance().clearActivity(activity);
        manager.loadBannerAd();
        idle();

        assertEquals(0, bannerFrames());
        assertFalse(manager.isBannerAdShow());
        // Without an activity not a single event is reported, not even a request result.
        assertTrue(reporter.ids.isEmpty());
    }

    @Test
    public void theCurrentActivityIsTheNewerOne() {
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdCache cache = RewardAdCache.getInstance();
        // updateActivity sets the current activity; clearing another activity keeps it, clearing
        // the current one leaves null, and clearing it again must not throw.
        cache.updateActivity(newer);
        assertSame(newer, cache.getActivity());

        cache.clearActivity(activity);
        assertSame(newer, cache.getActivity());
        cache.updateActivity(newer);
        assertSame(newer, cache.getActivity());
        cache.clearActivity(newer);
        assertNull(cache.getActivity());
        cache.clearActivity(newer);
    }

    @Test
    public void settingsGiveTheShippedValues() {
        // Both flags read true when no game setting has been overridden.
        assertTrue(manager.isGameBannerShow(activity));
        assertTrue(manager.isBannerAdEnable(activity));
    }
}
