// Stand-in for the DU ad platform SDK, which can't be had here: only the members this project calls.
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, int errorCode);
}
