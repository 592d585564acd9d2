/*
 * Receives the result of one InterstitialAd load, which calls one of the two methods at most once
 * and then drops the listener.
 */
package org.galvalor.stark.interstitial.listener;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;

public interface InterstitialAdListener {
    void onInterstitialAdError(InterstitialErrorCode errorCode);

    void onInterstitialAdLoaded(InterstitialAd ad);
}
