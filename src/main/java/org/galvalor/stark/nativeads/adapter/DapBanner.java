/*
 * Loads a DU banner ad through the native ad pipeline. loadBanner checks the request parameters in
 * localExtras and registers the placement in the static DapNative.dapConfig pid list, initialising
 * DuAdNetwork when addPid returns true. It then creates a BannerAd and calls loadAd. BannerAd owns
 * the BannerAdView and races its load against a handler timeout: whichever of onAdLoaded, onError
 * or the timeout runs first reports to the listener and nulls it. Once loaded, prepare places the
 * banner view inside the view holder's ad choice FrameLayout and starts impression tracking on it,
 * and clear or destroy release the view, the tracker and the tracking records.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerCloseStyle;
import com.duapps.ad.banner.BannerListener;
import com.duapps.ad.base.DuAdNetwork;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.galvalor.stark.bodensee.AdLoadReporter;
import org.galvalor.stark.bodensee.EventSender;
import org.galvalor.stark.bodensee.TrackCleaner;
import org.galvalor.stark.bodensee.TrackManager;
import org.galvalor.stark.bodensee.event.ClickEvent;
import org.galvalor.stark.bodensee.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.adapter.config.PidList;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class DapBanner extends CustomEventNative {


    /**
     * Set by loadBanner and released by destroy; stays null when the request parameters are
     * rejected.
     */
    private BannerAd ad = null;

    @Override
    protected CustomEventNative loadNativeAd(@NonNull Context context,
                                             @NonNull CustomEventNativeListener customEventNativeListener,
                                             Map<String, Object> localExtras,
                                             Map<String, String> serverExtras) {
        return loadBanner(context, customEventNativeListener, localExtras, serverExtras);
    }

    /**
     * Shares the static pid list with DapNative, so placements registered by either adapter appear
     * in the same JSON config. DuAdNetwork.init runs only when addPid returns true, and each time
     * it receives the whole serialized list.
     */
    private void initSdk(Context context, String pid) {
        if (DapNative.dapConfig == null) {
            DapNative.dapConfig = new PidList();
        }
        boolean isNewPid = DapNative.dapConfig.addPid(pid);
        if (isNewPid) {
            String config = new Gson().toJson(DapNative.dapConfig);
            DuAdNetwork.init(context, config);
        }
    }

    /**
     * Fails at once with NETWORK_INVALID_PARAMETER when the request parameters are absent, null or
     * carry an empty placement id; otherwise the outcome arrives later through the listener.
     * Returns this in every case.
     */
    protected DapBanner loadBanner(@NonNull Context context,
                                   @NonNull CustomEventNativeListener listener,
                                   Map<String, Object> localExtras,
                                   Map<String, String> serverExtras) {
        if (localExtras.containsKey("request_paramters")) {
            RequestParameters requestParameters
                    = (RequestParameters) localExtras.get("request_paramters");
            if (requestParameters != null && !TextUtils.isEmpty(requestParameters.placementId)) {
                int adCount = requestParameters.adCount;
                // Unboxing casts: network_weight must be present as a Float and
                // key_native_expire_time as a Long, or these lines throw.
                float weight = (float) localExtras.get("network_weight");
                long expireTime = (long) localExtras.get("key_native_expire_time");
                // Runs before BannerAd is built, so any DuAdNetwork initialisation for this
                // placement happens before the banner view is created.
                initSdk(context, requestParameters.placementId);
                ad = new BannerAd(context, requestParameters, weight, expireTime, listener);
                ad.loadAd();
            } else {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isSupport() {
        try {
            // Class.forName throws when the DU banner SDK is not on the classpath, and the catch
            // turns that into false.
            Class clz = Class.forName("com.duapps.ad.banner.BannerAdView");
            if (clz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void destroy() {
        // Nulling the field makes a second destroy call a no-op.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    public static class BannerAd extends StaticNativeAd implements BannerListener {

        private Context context;
        private RequestParameters requestParams;

        private boolean timedOut;
        /**
         * Default only; the constructor replaces it with requestParams.timeoutMillis.
         */
        private long timeoutMillis = 15000L;
        private Handler mainHandler = new Handler();
        private CustomEventNativeListener listener;
        /**
         * Carries the load timeout and is separate from mainHandler, so clear() leaves the timeout
         * pending while destroy() cancels it.
         */
        private Handler timeoutHandler;
        private float networkWeight;
        private long expireTime;
        private BannerAdView bannerView;
        /**
         * Parsed from the string placement id and left at 0 if the id is not a valid long. loadAd
         * casts it to int for BannerAdView.
         */
        private long placementId;
        private NativeClickHandler clickHandler;
        private ImpressionTracker impressionTracker;
        private ViewGroup adChoiceContainer;

        public BannerAd(Context context,
                        RequestParameters requestParams,
                        float weight,
                        long expireTime,
                        CustomEventNativeListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.clickHandler = new NativeClickHandler(this.context);

            try {
                placementId = Long.valueOf(requestParams.placementId);
            } catch (Exception e) {
            }

            this.timeoutMillis = requestParams.timeoutMillis;
            this.networkWeight = weight;
            this.expireTime = expireTime;
            this.listener = listener;

            timeoutHandler = new Handler();
            setRequestParameter(this.requestParams);
        }

        public void loadAd() {
            AdLoadReporter.reportLoad(context, requestParams, CustomEventType.DAP_BANNER.mId);
            // The ad itself is the BannerListener, so load results arrive at onAdLoaded or
            // onError, and clicks arrive at onClick.
            bannerView = new BannerAdView(context, (int) placementId, 1, this);
            bannerView.setCloseStyle(BannerCloseStyle.STYLE_TOP);
            bannerView.load();
            // The view becomes the content object as soon as load() starts, before any result
            // arrives.
            setContentObject(bannerView);
            // The timeout starts after load(). If the SDK reported synchronously, the listener is
            // already null and the timeout only sets timedOut.
            startTimeout();
        }

        @Override
        public void recordImpression(@NonNull View view) {
            // Uses the same track key, DAP_BANNER type id and extra tag as recordClick.
            EventSender.send(context,
                    new ImpressionEvent(getTrackKey())
                            .setRequestInfo(requestParams,
                                    CustomEventType.DAP_BANNER.mId,
                                    "")
                            .setExtra("2"));
            notifyAdImpressed();
        }

        @Override
        public void recordClick() {
            EventSender.send(this.context,
                    new ClickEvent(getTrackKey())
                            .setRequestInfo(requestParams, CustomEventType.DAP_BANNER.mId, "")
                            .setAd(this)
                            .setExtra("2"));
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder staticNativeViewHolder) {
            super.prepare(staticNativeViewHolder);
            // Both prepare overloads end in bindViews; this one passes the holder's own view list
            // as the click views.
            bindViews(staticNativeViewHolder, staticNativeViewHolder.getViewList());
        }


        private void bindViews(@NonNull StaticNativeViewHolder staticNativeViewHolder, List<View> clickView) {
            // Drops any click listener on the holder's main view, since banner clicks are reported
            // by the SDK through onClick.
            if (clickHandler != null && staticNativeViewHolder.mainView != null) {
                clickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
            }

            // The banner view is shown inside the ad choice container.
            if (staticNativeViewHolder.adChoiceViewGroup != null
                    && staticNativeViewHolder.adChoiceViewGroup instanceof FrameLayout) {
                // Only a FrameLayout container receives the banner. With any other type the banner
                // stays unattached, yet impression tracking below still watches the container.
                adChoiceContainer = staticNativeViewHolder.adChoiceViewGroup;
                adChoiceContainer.removeAllViews();
                if (adChoiceContainer.getChildCount() == 0) {
                    try {
                        if (bannerView != null) {
                            // A view can have only one parent, so the banner is detached before it
                            // is added. removeAllViews empties the whole previous parent, not just
                            // the banner.
                            ViewGroup vg = (ViewGroup) bannerView.getParent();
                            if (vg != null) {
                                vg.removeAllViews();
                            }
                            // Any exception here is swallowed and leaves the banner unattached.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            adChoiceContainer.addView(bannerView, params);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Created once from the first holder's main view; later prepare calls reuse it and
            // only add containers.
            if (this.impressionTracker == null) {
                this.impressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }
            if (staticNativeViewHolder.adChoiceViewGroup != null) {
                // Impressions are tracked on the container that holds the banner, with this ad as
                // the tracked target.
                this.impressionTracker.addView(staticNativeViewHolder.adChoiceViewGroup, this);
            }
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder staticNativeViewHolder, List<View> clickView) {
            super.prepare(staticNativeViewHolder, clickView);
            bindViews(staticNativeViewHolder, clickView);
        }


        @Override
        public void clear(@NonNull View view) {
            // Releases the banner view and the tracked views but leaves the load timeout and the
            // tracking records, which destroy handles.
            super.clear(view);
            if (bannerView != null) {
                bannerView.onDestroy();
            }
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void destroy() {
            super.destroy();
            if (bannerView != null) {
                bannerView.onDestroy();
            }
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            // Cancels a pending timeout so it cannot report on a destroyed ad.
            timeoutHandler.removeCallbacksAndMessages(null);
            TrackCleaner.clear(getTrackKey());
            // The entry is keyed under the request's ad unit id by the DAP_BANNER type id joined
            // with the placement id string.
            TrackManager.getInstance().remove(requestParams.adUnitId, (CustomEventType.DAP_BANNER.mId + requestParams.placementId));
        }

        @Override
        public void onAdLoaded() {
            // Whichever of onAdLoaded, onError and the timeout runs first reports and nulls the
            // listener, so the pipeline hears one outcome. For example, an error arriving after
            // the 15000 ms timeout finds the listener null and does nothing.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNativeAdLoaded(this);
                listener = null;
            }
        }

        @Override
        public void onError(String message) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // The SDK's message is dropped; every banner error is reported as NETWORK_NO_FILL.
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
        }

        @Override
        public void onClick() {
            recordClick();
        }

        private void startTimeout() {
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (BannerAd.this.listener != null) {
                        BannerAd.this.listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        BannerAd.this.listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public boolean isBannerType() {
            return true;
        }
    }
}
