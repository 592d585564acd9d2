/*
 * Clears the placement's loading flag when an interstitial load finishes either way, and stores a
 * loaded ad in InterstitialAdCache under the task's placement.
 */
package com.sylatec.interstitial;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

class InterstitialLoadListener implements InterstitialAdListener {
    final InterstitialPreLoadTask task;

    InterstitialLoadListener(InterstitialPreLoadTask task) {
        this.task = task;
    }



    @Override
    public void onInterstitialAdError(InterstitialErrorCode interstitialErrorCode) {
        InterstitialAdCache.getInstance().setLoading(task.placement,false);

    }

    @Override
    public void onInterstitialAdLoaded(InterstitialAd ad) {
        // The flag is cleared first so a later preLoadAd can run even when the ad is null.
        InterstitialAdCache.getInstance().setLoading(task.placement,false);

        if(ad!=null){
            InterstitialAdCache.getInstance().putAd(task.placement,ad);
        }

    }
}
