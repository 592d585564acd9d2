/*
 * Turns a source string into one native-ad request: load splits it into a tag and a placement id,
 * finds the CustomEventType whose mId matches the tag, and builds a fresh adapter for it, failing
 * at once with NATIVE_ADAPTER_NOT_FOUND when there is none or it reports no support. Otherwise it
 * fills RequestParameters and the local extras, including the expire time picked for the type, and
 * starts the adapter's load, wrapping a loaded ad together with its adapter in a NativeAd for the
 * listener. Each load call creates its own adapter, so a loader can run load again.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.galvalor.stark.common.AdSourceExpireTimeStrategy;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.adapter.DapBanner;
import org.galvalor.stark.nativeads.adapter.DapNative;

/**
 * Loads one native ad of an ad unit from its source, a tag of AdSourceConstants and its placement
 * id such as "dapn:135921", through the adapter of the source's CustomEventType.
 */
public class NativeAdLoader {
    /**
     * Minutes an ad keeps when no expire time is found for its type; it is also handed to
     * AdSourceExpireTimeStrategy as its default.
     */
    private static final long DEFAULT_EXPIRE_MINUTES = 60;

    private final Context context;
    private final String adUnitId;
    private final String source;
    private final long timeoutMillis;
    private final String expireTimeStrategy;
    private final NativeAdListener listener;

    /**
     * @param expireTimeStrategy expire times in minutes per tag, as AdSourceExpireTimeStrategy
     *                           reads them; a source without one expires after an hour
     */
    public NativeAdLoader(Context context, String adUnitId, String source, long timeoutMillis,
                          String expireTimeStrategy, NativeAdListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.source = source;
        this.timeoutMillis = timeoutMillis;
        this.expireTimeStrategy = expireTimeStrategy;
        this.listener = listener;
    }

    public void load() {
        // A null source gives an empty array and "dapn:135921" gives dapn and 135921; any count
        // but two, such as "dapn" alone or "dapn:1:2", leaves the type null and fails below.
        String[] tagAndId = source == null ? new String[0] : source.split(":");
        CustomEventType type = tagAndId.length == 2 ? findType(tagAndId[0].toLowerCase().trim()) : null;
        final CustomEventNative adapter = newAdapter(type);
        if (adapter == null || !adapter.isSupport()) {
            listener.onNativeFail(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return;
        }

        RequestParameters requestParameters = new RequestParameters();
        requestParameters.adUnitId = adUnitId;
        // tagAndId has two entries here, since a null type yields no adapter and returns above.
        requestParameters.placementId = tagAndId[1].trim();
        requestParameters.adCount = 1;
        requestParameters.timeoutMillis = timeoutMillis;

        HashMap<String, Long> expireTimes = new HashMap<>();
        AdSourceExpireTimeStrategy.forAdExpireTimeStrategy(expireTimes, expireTimeStrategy, DEFAULT_EXPIRE_MINUTES);
        // Looked up by mKey, as dap_banner for DAP_BANNER; a missing entry falls back to 60
        // minutes, which is 3600000 ms.
        Long expireTime = expireTimes.get(type.mKey);

        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("request_paramters", requestParameters);
        localExtras.put("network_weight", 1f);
        localExtras.put("key_native_expire_time",
                expireTime != null ? expireTime : TimeUnit.MINUTES.toMillis(DEFAULT_EXPIRE_MINUTES));

        adapter.loadNativeAd(context, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(StaticNativeAd ad) {
                listener.onNativeLoad(new NativeAd(adapter, ad));
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                listener.onNativeFail(errorCode);
            }
        }, localExtras, new HashMap<String, String>());
    }

    private static CustomEventType findType(String tag) {
        for (CustomEventType type : CustomEventType.values()) {
            if (type.mId.equals(tag)) {
                return type;
            }
        }
        return null;
    }

    /**
     * A fresh adapter for the type, or null when no adapter here serves it.
     */
    private static CustomEventNative newAdapter(CustomEventType type) {
        if (type == CustomEventType.DAP_NATIVE) {
            return new DapNative();
        }
        if (type == CustomEventType.DAP_BANNER) {
            return new DapBanner();
        }
        return null;
    }
}
