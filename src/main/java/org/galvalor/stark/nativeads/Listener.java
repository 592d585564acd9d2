/*
 * Callback through which NativeAdLoader returns one loaded NativeAd or an error code.
 */
package org.galvalor.stark.nativeads;

public interface Listener {

    interface NativeAdListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
