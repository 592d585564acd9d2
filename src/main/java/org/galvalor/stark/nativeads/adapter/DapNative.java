/*
 * Loads a DU native ad. loadNative checks the request parameters in localExtras, registers the
 * placement in the static dapConfig pid list that DapBanner also uses, and starts a DapNativeAd.
 * DapNativeAd wraps a DuNativeAd and acts as its listener, racing the SDK load against a handler
 * timeout. The first of onAdLoaded, onError or onTimeout reports to the pipeline listener and
 * nulls it. destroy, on the adapter or the ad, unregisters from the SDK and cancels the timeout.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;
import com.google.gson.Gson;

import java.util.Map;

import org.galvalor.stark.bodensee.AdLoadReporter;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.adapter.config.PidList;

public class DapNative extends CustomEventNative {


    /**
     * Static and public so both DU adapters build one pid list; its Gson JSON form is the config
     * DuAdNetwork.init receives.
     */
    public static PidList dapConfig;
    private DapNativeAd nativeAd = null;

    @Override
    protected CustomEventNative loadNativeAd(@NonNull Context context,
                                             @NonNull CustomEventNativeListener customEventNativeListener,
                                             Map<String, Object> localExtras,
                                             Map<String, String> serverExtras) {
        return loadNative(context, customEventNativeListener, localExtras, serverExtras);
    }


    /**
     * Logs the whole serialized list on every call, but initialises the SDK only when addPid
     * returns true.
     */
    public static void initDap(Context context, String pid) {
        if (dapConfig == null) {
            dapConfig = new PidList();
        }
        boolean isNewPid = dapConfig.addPid(pid);
        String config = new Gson().toJson(dapConfig);
        Log.i("Stark.dap.DapNative", "initDap: " + config);
        if (isNewPid) {
            DuAdNetwork.init(context, config);
        }
    }

    /**
     * Fails with NETWORK_INVALID_PARAMETER when the request parameters are missing or have an
     * empty placement id; returns this in every case.
     */
    protected DapNative loadNative(
            @NonNull Context context,
            @NonNull CustomEventNativeListener listener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras) {

        Log.d("Stark.dap.DapNative", "Try load dap native");
        if (localExtras.containsKey("request_paramters")) {
            RequestParameters requestParameters
                    = (RequestParameters) localExtras.get("request_paramters");
            // Only emptiness is checked here. A placement id that does not parse as an int throws
            // NumberFormatException from the DapNativeAd constructor.
            if (requestParameters != null && !TextUtils.isEmpty(requestParameters.placementId)) {
                int adCount = requestParameters.adCount;
                // Unboxing casts: network_weight must be a Float and key_native_expire_time a
                // Long, or these lines throw.
                float weight = (float) localExtras.get("network_weight");
                long expireTime = (long) localExtras.get("key_native_expire_time");
                Log.d("Stark.dap.DapNative", "adCount = " + adCount);
                Log.d("Stark.dap.DapNative", "weight = " + weight);
                Log.d("Stark.dap.DapNative", "expireTime = " + expireTime);

                // Runs before the DapNativeAd constructor builds the DuNativeAd for this
                // placement.
                initDap(context, requestParameters.placementId);
                nativeAd = new DapNativeAd(context, requestParameters, weight, expireTime, listener);
                nativeAd.loadAd();
            } else {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            Log.d("Stark.dap.DapNative", "Invalid parameter ");
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isSupport() {
        try {
            // Throws ClassNotFoundException when the DU native SDK is absent; the catch logs it
            // and reports false.
            Class clz = Class.forName("com.duapps.ad.DuNativeAd");
            Log.d("Stark.dap.DapNative", "DapNative Support Class" + clz);
            if (clz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("Stark.dap.DapNative", "DapNative not support", e);
            return false;
        }
    }

    @Override
    protected void destroy() {
        Log.d("Stark.dap.DapNative", "destroy");
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    static class DapNativeAd extends StaticNativeAd implements DuAdListener {

        private DuNativeAd duNativeAd;
        private Context context;
        private RequestParameters requestParams;

        private boolean cacheEnabled;
        private boolean preloadEnabled;
        private boolean timedOut;
        private Handler handler = new Handler();
        private long timeoutMillis = 15000L;
        private CustomEventNativeListener listener;
        private float weight;
        private long expireTime;


        public DapNativeAd(@NonNull Context context,
                         @NonNull RequestParameters requestParams,
                         @NonNull float weight,
                         @NonNull long expireTime,
                         @NonNull CustomEventNativeListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.weight = weight;
            int nPlacementId = Integer.parseInt(requestParams.placementId);
            duNativeAd = new DuNativeAd(this.context, nPlacementId);
            cacheEnabled = requestParams.cacheEnabled;
            preloadEnabled = requestParams.preloadEnabled;
            // Replaces the 15000 ms default with the request's timeout.
            timeoutMillis = requestParams.timeoutMillis;
            this.listener = listener;
            this.expireTime = expireTime;
        }

        public void loadAd() {
            AdLoadReporter.reportLoad(context, requestParams, CustomEventType.DAP_NATIVE.mId);
            // The listener is registered before load() so no SDK callback arrives unheard.
            duNativeAd.setMobulaAdListener(this);
            duNativeAd.load();
            startTimeout();
        }

        @Override
        public void destroy() {
            // Unregistering before destroying the SDK ad keeps late SDK callbacks from reaching
            // this object. Nulling the listener and clearing the handler stop any pending timeout
            // from reporting.
            if (duNativeAd != null) {
                duNativeAd.setMobulaAdListener(null);
                duNativeAd.destroy();
                duNativeAd = null;
            }
            listener = null;
            handler.removeCallbacksAndMessages(null);
        }

        private void startTimeout() {
            // Clearing first leaves a single pending timeout if loadAd runs again.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        @Override
        public void onAdLoaded(DuNativeAd ad) {
            // Cancels the timeout. Nulling the listener after reporting keeps a later error or
            // timeout from sending a second outcome.
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNativeAdLoaded(this);
                listener = null;
            }
        }

        @Override
        public void onError(DuNativeAd ad, int errorCode) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // The SDK error code is not passed on; every error maps to NETWORK_NO_FILL.
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
        }

        private void onTimeout() {
            timedOut = true;
            // Reports NETWORK_TIMEOUT only if neither a load nor an error has already consumed the
            // listener.
            if (listener != null) {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }
    }
}
