/*
 * Robolectric tests of RewardManager with RewardAdCache: two placements share one slot filled by a
 * single load, taking the ad clears it for both, and a completed Unity video fires onRewarded.
 * Other tests cover a failing Unity game id leaving the loading flag clear, ignored or disabled
 * calls loading nothing, an unexpired AdMob video under any key serving as fallback, and destory
 * destroying all cached ads. FakeAd puts ads of a chosen type and age straight into the cache.
 */
package com.sylatec.reward;

import android.app.Activity;
import android.os.Looper;

import com.sylatec.AdTestSupport;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdType;
import org.galvalor.stark.reward.adapter.UnityReward;
import org.galvalor.stark.reward.common.RewardTerm;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {
    private static final String DEAD = "M-GameV1-DeadResult-Reward-0001";
    private static final String PROP = "M-GameV1-PropCollection-Reward-0003";

    private Activity activity;
    private AdTestSupport.RecordingReporter reporter;
    private RewardManager manager;

    /**
     * A cached ad of a given type, which records its destruction.
     */
    static class FakeAd extends RewardAd {
        boolean destroyed;

        /**
         * Stamped now with an expire time of 60000, so the ad is fresh for the length of a test.
         */
        FakeAd(RewardAdType type) {
            setCustomEventType(type);
            setTimestamp(System.currentTimeMillis());
            setExpireTime(60000);
        }

        /**
         * Backdating by 120000 ms makes the age twice the 60000 expire time, so the fallback
         * search skips this ad.
         */
        FakeAd expired() {
            setTimestamp(System.currentTimeMillis() - 120000);
            return this;
        }

        /**
         * Impression, click and show do nothing and isReady is always true, so the manager can
         * hand the ad out.
         */
        public void recordImpression() {
        }

        public void recordClick() {
        }

        public boolean isReady() {
            return true;
        }

        public void show() {
        }

        public void destroy() {
            destroyed = true;
        }

        public boolean isDestroy() {
            return destroyed;
        }
    }

    @Before
    public void setUp() throws Exception {
        reporter = AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdCache.getInstance().setActivity(activity);
        manager = RewardManager.getInstance();
    }

    @Test
    public void preloadFillsTheSharedSlotOnceAndTheAdIsTakenOnce() {
        manager.preLoadAd(activity, DEAD);
        // Only the first load's task runs before the second preload, and just one report with that
        // event id is expected, so PROP shares the pending load.
        shadowOf(Looper.getMainLooper()).runOneTask();
        manager.preLoadAd(activity, PROP);
        idle();

        assertTrue(manager.isCachedRewardAd(DEAD));
        assertTrue(manager.isCachedRewardAd(PROP));
        assertEquals(1, reporter.of(67246965).size());

        // Taking the ad through PROP empties the shared slot, so neither placement has a cached ad
        // afterwards.
        RewardAd ad = manager.getRewardAd(activity, PROP);
        assertTrue(ad instanceof UnityReward.UnityRewardAd);
        assertNull(manager.getRewardAd(activity, PROP));
        assertFalse(manager.isCachedRewardAd(DEAD));

        final boolean[] rewarded = new boolean[1];
        ad.setAdEventListener(new RewardAd.RewardEventListener() {
            public void onRewardAdImpression(RewardAd rewardAd) {
            }

            public void onRewardAdClicked(RewardAd rewardAd) {
            }

            public void onRewardAdClosed() {
            }

            public void onRewarded(RewardTerm rewardTerm) {
                rewarded[0] = true;
            }
        });
        ad.show();
        idle();
        // Clicking the first child of the shown ad view and draining the looper must end with
        // onRewarded called.
        AdTestSupport.shownAd(activity).getChildAt(0).performClick();
        idle();
        assertTrue(rewarded[0]);
    }

    @Test
    public void failedLoadClearsTheLoadingFlagSoTheNextPreloadLoads() throws Exception {
        // Game id 999 makes the Unity load fail; isLoading must be false afterwards so the preload
        // with 1234567 starts a new load.
        AdTestSupport.setSdkSetting("reward.sdk.unity.gameid", "999");
        manager.preLoadAd(activity, DEAD);
        idle();
        assertFalse(manager.isCachedRewardAd(DEAD));
        assertFalse(RewardAdCache.getInstance().isLoading(DEAD));

        AdTestSupport.setSdkSetting("reward.sdk.unity.gameid", "1234567");
        manager.preLoadAd(activity, DEAD);
        idle();
        assertTrue(manager.isCachedRewardAd(DEAD));
    }

    @Test
    public void ignoredCallsAndDisabledRewardsLoadNothing() {
        // A null activity or empty placement posts nothing; with reward.enable false a preload
        // caches nothing and reports no event.
        manager.preLoadAd(null, DEAD);
        manager.preLoadAd(activity, "");
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        AdTestSupport.setGameSetting("reward.enable", "false");
        assertFalse(manager.isRewardAdEnable(activity));
        manager.preLoadAd(activity, DEAD);
        idle();
        assertFalse(manager.isCachedRewardAd(DEAD));
        assertTrue(reporter.ids.isEmpty());
    }

    @Test
    public void anotherPlacementsAdmobVideoIsTheFallback() {
        // DEAD has no ad of its own, so the AdMob video under an unrelated key is returned; the
        // second get is null although a Unity video is still cached, so only AdMob serves as
        // fallback.
        FakeAd video = new FakeAd(RewardAdType.ADMOB_REWARD_VIDEO);
        RewardAdCache.getInstance().putAd("other", video);
        RewardAdCache.getInstance().putAd("unity", new FakeAd(RewardAdType.UNITY_REWARD_VIDEO));

        assertTrue(manager.isCachedRewardAd(DEAD));
        assertSame(video, manager.getRewardAd(activity, DEAD));
        assertNull(manager.getRewardAd(activity, DEAD));

        FakeAd fresh = new FakeAd(RewardAdType.ADMOB_REWARD_VIDEO);
        // With an expired and a fresh AdMob video cached, the fresh one is picked, so expiry is
        // checked per candidate.
        RewardAdCache.getInstance().putAd("a", new FakeAd(RewardAdType.ADMOB_REWARD_VIDEO).expired());
        RewardAdCache.getInstance().putAd("b", fresh);
        assertSame(fresh, manager.getRewardAd(activity, DEAD));
    }

    @Test
    public void destoryDestroysEveryCachedAd() {
        FakeAd first = new FakeAd(RewardAdType.UNITY_REWARD_VIDEO);
        FakeAd second = new FakeAd(RewardAdType.ADMOB_REWARD_VIDEO);
        RewardAdCache.getInstance().putAd(DEAD, first);
        RewardAdCache.getInstance().putAd("other", second);

        // destory must destroy ads under a placement key and an unrelated key alike, leaving DEAD
        // uncached.
        manager.destory();

        assertTrue(first.destroyed && second.destroyed);
        assertFalse(manager.isCachedRewardAd(DEAD));
    }

    @Test
    public void settingsGiveTheShippedValues() {
        // Expected values when no game setting is overridden.
        assertTrue(manager.isRewardAdEnable(activity));
        assertEquals(3, manager.getBreakThroughFailCount(activity));
    }
}
