/*
 * Robolectric tests of NativeAdLoader with the DAP adapters: a dap source loads a native ad and
 * reports the load, and a dapn source loads a banner that records one impression once its view is
 * visible, reports its click with elapsed time, and drops its tracking on destroy. Other tests
 * cover no-fill failures, bad parameters, sources without an adapter and how
 * AdSourceExpireTimeStrategy turns a tag string into expire times.
 */
package org.galvalor.stark.nativeads.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.base.DuAdNetwork;
import com.sylatec.AdTestSupport;

import org.galvalor.stark.bodensee.TrackManager;
import org.galvalor.stark.common.AdSourceExpireTimeStrategy;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.sylatec.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private Activity activity;
    private AdTestSupport.RecordingReporter reporter;
    private final List<NativeAd> loaded = new ArrayList<>();
    private final List<NativeErrorCode> failures = new ArrayList<>();
    /**
     * Collects every loaded ad and failure code so each test can assert the exact outcomes in
     * order.
     */
    private final Listener.NativeAdListener listener = new Listener.NativeAdListener() {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            loaded.add(nativeAd);
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            failures.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        reporter = AdTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one load for source and drains the main looper so its callbacks reach the listener
     * before the caller asserts.
     */
    private void load(String source) {
        new NativeAdLoader(activity, "unit1", source, 15000, "dapn:30", listener).load();
        idle();
    }

    /**
     * Adds a full-width frame with id 42 to the content view; the binder names the same id, and
     * the banner ends up as its first child.
     */
    private FrameLayout shownFrame() {
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(42);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Test
    public void dapBannerLoadsShowsAndReportsItsImpressionOnceAndItsClick() {
        load("dapn:135921");
        // The request must reach DuAdNetwork with the numeric part of the source, 135921.
        assertTrue(DuAdNetwork.isRecorded(135921));
        assertEquals(1, loaded.size());
        NativeAd ad = loaded.get(0);

        FrameLayout frame = shownFrame();
        ad.prepare(new ViewBinder.Builder(frame).adChoiceViewGroupId(42).build());
        BannerAdView banner = (BannerAdView) frame.getChildAt(0);
        idle();
        // One second of looper time lets the delayed impression check run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(ad.isRecordedImpression());
        assertEquals(1, reporter.of(67246453).size());
        Bundle impression = reporter.last(67246453);
        assertEquals("2", impression.getString("extra_s"));
        assertEquals("dapn", impression.getString("source_id_s"));

        // After the 1 s idle plus 300 ms more, take_l is 1300 (1000 + 300), so the click's elapsed
        // time counts from a point before that idle.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        banner.performClick();
        // Exactly one click report, through reportClick, is expected.
        assertEquals(Arrays.asList(67245685), reporter.clickIds);
        Bundle click = reporter.last(67245685);
        assertEquals("dapn", click.getString("source_id_s"));
        assertEquals("banner", click.getString("style_s"));
        assertEquals(1300L, click.getLong("take_l"));
    }

    @Test
    public void hiddenViewRecordsNoImpression() {
        load("dapn:135921");
        FrameLayout frame = shownFrame();
        // Hidden during a full second the frame records no impression; once visible, the next
        // second records exactly one.
        frame.setVisibility(FrameLayout.GONE);
        loaded.get(0).prepare(new ViewBinder.Builder(frame).adChoiceViewGroupId(42).build());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(loaded.get(0).isRecordedImpression());
        frame.setVisibility(FrameLayout.VISIBLE);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reporter.of(67246453).size());
    }

    @Test
    public void dapNativeLoadsAndReportsItsLoad() {
        load("dap:135922");

        assertEquals(1, loaded.size());
        assertTrue(failures.isEmpty());
        // The load event carries the source prefix and the placement split from dap:135922.
        Bundle load = reporter.last(50475125);
        assertEquals("dap", load.getString("source_id_s"));
        assertEquals("135922", load.getString("placement_id_s"));
    }

    @Test
    public void failedLoadIsReportedOnceAndItsTimeoutStaysQuiet() {
        // Two successful loads first, then an empty native list, so the second pair of loads fails
        // with no fill.
        load("dap:135922");
        load("dapn:135921");
        DuAdNetwork.init(activity, "{\"native\":[]}");
        loaded.clear();

        load("dap:135922");
        load("dapn:135921");
        // After 20 seconds of looper time failures must hold only the two NETWORK_NO_FILL codes,
        // one per load, with nothing added later.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertTrue(loaded.isEmpty());
        assertEquals(Arrays.asList(NativeErrorCode.NETWORK_NO_FILL, NativeErrorCode.NETWORK_NO_FILL), failures);
    }

    @Test
    public void badRequestsAndSourcesWithoutAdapterFail() {
        CustomEventNative.CustomEventNativeListener adapterListener = new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(StaticNativeAd ad) {
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                failures.add(errorCode);
            }
        };
        // Adapters called directly with empty extras and a null last argument each give
        // NETWORK_INVALID_PARAMETER; ab:123 and dapn without a colon part give
        // NATIVE_ADAPTER_NOT_FOUND.
        new DapBanner().loadNativeAd(activity, adapterListener, new HashMap<String, Object>(), null);
        new DapNative().loadNativeAd(activity, adapterListener, new HashMap<String, Object>(), null);
        load("ab:123");
        load("dapn");

        assertEquals(Arrays.asList(NativeErrorCode.NETWORK_INVALID_PARAMETER, NativeErrorCode.NETWORK_INVALID_PARAMETER,
                NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND, NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND), failures);
    }

    @Test
    public void destroyReleasesTheBannerAndDropsItsTracking() {
        load("dapn:135921");
        FrameLayout frame = shownFrame();
        loaded.get(0).prepare(new ViewBinder.Builder(frame).adChoiceViewGroupId(42).build());
        BannerAdView banner = (BannerAdView) frame.getChildAt(0);
        // prepare registers a load time under unit1 and dapn135921, source and placement joined;
        // destroy must remove it and empty the banner view.
        assertNotNull(TrackManager.getInstance().getLoadTime("unit1", "dapn135921"));

        loaded.get(0).destroy();

        assertNull(TrackManager.getInstance().getLoadTime("unit1", "dapn135921"));
        assertEquals(0, banner.getChildCount());
        // Draining the looper after destroy must still record no impression.
        idle();
        assertFalse(loaded.get(0).isRecordedImpression());
    }

    @Test
    public void expireTimeStrategyFillsTheMapByTag() {
        HashMap<String, Long> times = new HashMap<>();
        times.put(CustomEventType.MOPUB_NATIVE.mKey, 5L);
        // Five entries are expected: the earlier MOPUB value untouched, PUB at 30 minutes, ADMOB
        // at 2 minutes from abc:2, DAP at 60 minutes although x is no number, and INMOBI; zz:9 and
        // the bare an add no key, and minutes become milliseconds, e.g. 30 × 60000 = 1800000.
        AdSourceExpireTimeStrategy.forAdExpireTimeStrategy(times, "PU:30,ab:1,abc:2,dap:x,inb:5,zz:9,an", 0);

        assertEquals(5, times.size());
        assertEquals(30 * 60000L, (long) times.get(CustomEventType.PUB_NATIVE.mKey));
        assertEquals(2 * 60000L, (long) times.get(CustomEventType.ADMOB_NATIVE.mKey));
        assertEquals(60 * 60000L, (long) times.get(CustomEventType.DAP_NATIVE.mKey));
        assertEquals(5 * 60000L, (long) times.get(CustomEventType.INMOBI_NATIVE.mKey));
        assertEquals(5L, (long) times.get(CustomEventType.MOPUB_NATIVE.mKey));
    }
}
