package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.Map;

/**
 * Base of the native-ad network adapters. NativeAdLoader starts one load and hears its result
 * through the CustomEventNativeListener.
 */
public abstract class CustomEventNative {

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(StaticNativeAd ad);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    protected abstract CustomEventNative loadNativeAd(Context context,
                                                      CustomEventNativeListener customEventNativeListener,
                                                      Map<String, Object> localExtras,
                                                      Map<String, String> serverExtras);

    protected abstract boolean isSupport();

    protected abstract void destroy();
}
