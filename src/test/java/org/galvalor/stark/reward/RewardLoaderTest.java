package org.galvalor.stark.reward;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.sylatec.AdTestSupport;
import com.unity3d.ads.metadata.MetaData;

import org.galvalor.stark.reward.adapter.UnityReward;
import org.galvalor.stark.reward.common.PlacementTimeoutParser;
import org.galvalor.stark.reward.common.RewardConfigParser;
import org.galvalor.stark.reward.common.RewardTerm;
import org.galvalor.stark.reward.listener.RewardListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.sylatec.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardLoaderTest {
    private Activity activity;
    private AdTestSupport.RecordingReporter reporter;
    /**
     * Last ad handed to onAdLoaded; it stays null when nothing loads, which several tests assert.
     */
    private RewardAd loaded;
    /**
     * Every onAdFailed code in arrival order, so a test can check that exactly one failure was
     * reported.
     */
    private final List<RewardErrorCode> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        reporter = AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a loader for unit p1 from one comma-separated term string that shares a single
     * timeout, with an unr expire setting of 30 and the test activity, then starts it with the
     * recording listener attached.
     */
    private RewardLoader start(String terms, long timeout) {
        RewardLoader loader = new RewardLoader.Builder(activity, "p1")
                .addTerm(terms, timeout)
                .setExpireTime("unr:30")
                .setActivity(activity)
                .build();
        loader.setListener(new RewardListener() {
            @Override
            public void onAdLoaded(RewardAd rewardAd) {
                loaded = rewardAd;
            }

            @Override
            public void onAdFailed(RewardErrorCode errorCode) {
                failures.add(errorCode);
            }
        });
        loader.start();
        return loader;
    }

    @Test
    public void waterfallSkipsTermWithoutAdapterAndLoadsUnity() {
        // acr comes first, so the waterfall has to pass over it without reporting a failure and
        // reach the unr term, whose placement the default game id is expected to list.
        start("acr:x,unr:rewardedVideo", 30000);
        // Advancing the clock 700 ms before idling fixes the elapsed time that both bundles below
        // must report as take_l.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        idle();

        assertTrue(failures.isEmpty());
        assertTrue(loaded instanceof UnityReward.UnityRewardAd);
        assertEquals(RewardAdType.UNITY_REWARD_VIDEO, loaded.getCustomEventType());
        assertTrue(loaded.isReady());
        assertFalse(loaded.isExpired());
        // The unr:30 expire setting from start() is expected to be read in minutes: 30 × 60 × 1000
        // = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, loaded.getExpireTime());
        // No consent was set in this test, so the adapter is expected to have committed false to
        // Unity MetaData.
        assertEquals(Boolean.FALSE, MetaData.getCommitted().get("gdpr.consent"));

        Bundle session = reporter.last(67246965);
        assertEquals("200", session.getString("result_code_s"));
        assertEquals("p1", session.getString("unit_id_s"));
        assertEquals(1, session.getInt("fill_count_l"));
        assertEquals(700L, session.getLong("take_l"));
        Bundle source = reporter.last(67246709);
        assertEquals("200", source.getString("result_code_s"));
        assertEquals("unr", source.getString("source_id_s"));
        assertEquals("rewardedVideo", source.getString("placement_id_s"));
        assertEquals(700L, source.getLong("take_l"));
    }

    @Test
    public void shownAdReportsImpressionClickRewardAndClose() {
        // Consent is set before start() so the value committed during the load is true.
        RewardAdapter.setGdprConsent(true);
        start("unr:rewardedVideo", 30000);
        idle();
        assertEquals(Boolean.TRUE, MetaData.getCommitted().get("gdpr.consent"));
        final List<String> events = new ArrayList<>();
        loaded.setAdEventListener(new RewardAd.RewardEventListener() {
            @Override
            public void onRewardAdImpression(RewardAd rewardAd) {
                events.add("impression");
            }

            @Override
            public void onRewardAdClicked(RewardAd rewardAd) {
                events.add("click");
            }

            @Override
            public void onRewardAdClosed() {
                events.add("closed");
            }

            @Override
            public void onRewarded(RewardTerm rewardTerm) {
                events.add(rewardTerm != null ? "rewarded" : "no term");
            }
        });

        loaded.show();
        idle();
        ViewGroup adView = AdTestSupport.shownAd(activity);
        // A click on the overlay posts onUnityAdsClick, expected as the click event and as the
        // single reporter click id.
        adView.performClick();
        idle();
        adView.getChildAt(0).performClick();
        idle();

        assertEquals(Arrays.asList("impression", "click", "rewarded", "closed"), events);
        assertTrue(loaded.isShown());
        assertNull(adView.getParent());
        assertEquals("unr", reporter.last(67246453).getString("source_id_s"));
        // Only the overlay click counts; the Close click adds no click id.
        assertEquals(Arrays.asList(67245685), reporter.clickIds);
    }

    @Test
    public void waterfallOfTypesWithoutAdapterFails() {
        // Neither term is expected to give an ad, so the load must end with one
        // REWARD_ADAPTER_NOT_FOUND and session result code 1012.
        start("anr:a,acr:b", 30000);
        idle();

        assertNull(loaded);
        assertEquals(Arrays.asList(RewardErrorCode.REWARD_ADAPTER_NOT_FOUND), failures);
        assertEquals("1012", reporter.last(67246965).getString("result_code_s"));

        // Running past the full 30000 ms timeout checks that no timeout or other second failure
        // follows the early one.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(30000));
        assertEquals(1, failures.size());
    }

    @Test
    public void collectedContextEndsTheLoadQuietly() throws Exception {
        // unr:missing comes first and waits on a placement the game lacks, so the load is still
        // pending when the context reference is cleared.
        RewardLoader loader = start("unr:missing,unr:rewardedVideo", 5000);
        // Reflection reaches RewardLoader's private loader and that object's contextRef
        // WeakReference; clearing it makes the context look garbage-collected.
        Field adLoader = RewardLoader.class.getDeclaredField("loader");
        Field contextRef = RewardAdLoader.class.getDeclaredField("contextRef");
        adLoader.setAccessible(true);
        contextRef.setAccessible(true);
        ((WeakReference<?>) contextRef.get(adLoader.get(loader))).clear();

        // Even after the 5000 ms timeout, neither callback may fire: a lost context ends the load
        // without a result or a failure.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertNull(loaded);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void unknownGameIdFails() throws Exception {
        AdTestSupport.setSdkSetting("reward.sdk.unity.gameid", "999");
        start("unr:rewardedVideo", 30000);
        idle();

        assertNull(loaded);
        assertEquals(Arrays.asList(RewardErrorCode.INITIALIZE_FAILED), failures);
        assertEquals("1020", reporter.last(67246709).getString("result_code_s"));
    }

    @Test
    public void placementTheGameLacksTimesOut() {
        start("unr:missing", 5000);
        idle();
        // Before any time passes, nothing may be reported yet.
        assertTrue(failures.isEmpty());

        // Idling for exactly the timeout must yield one NETWORK_TIMEOUT, with session result code
        // 1007.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertNull(loaded);
        assertEquals(Arrays.asList(RewardErrorCode.NETWORK_TIMEOUT), failures);
        assertEquals("1007", reporter.last(67246965).getString("result_code_s"));
    }

    @Test
    public void parsersSkipMalformedEntriesAndFallBack() {
        List<AdTerm> terms = new ArrayList<>();
        // Of these comma entries, including a blank one, only two are expected to survive. The
        // first is the Unity term despite its upper case and leading space, and a timeout of 0 is
        // expected to fall back to 30000 ms.
        RewardConfigParser.parseRewards(terms, " UNR:a,,acr:b:c,xx:y,vr:v", 0);
        assertEquals(2, terms.size());
        assertEquals(RewardAdType.UNITY_REWARD_VIDEO, terms.get(0).getType());
        assertEquals("a", terms.get(0).getExtras().get("placement_id"));
        assertEquals(30000L, terms.get(1).getExtras().get("timeout_duration"));

        HashMap<String, Long> timeouts = new HashMap<>();
        // Timeout values are minutes: acr:2 gives 2 × 60 × 1000 = 120,000 ms. unr:abc is not a
        // number and is expected to fall back to 60 minutes, while zz:1 and the bare vr add no
        // entry.
        PlacementTimeoutParser.parseTimeouts(timeouts, "unr:abc,acr:2,zz:1,vr", 0);
        assertEquals(2, timeouts.size());
        assertEquals(60 * 60 * 1000L, (long) timeouts.get(RewardAdType.UNITY_REWARD_VIDEO.key));
        assertEquals(2 * 60 * 1000L, (long) timeouts.get(RewardAdType.ADCOLONY_REWARD_VIDEO.key));
    }
}
