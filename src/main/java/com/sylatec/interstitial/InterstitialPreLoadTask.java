package com.sylatec.interstitial;

import android.content.Context;

import com.sylatec.InterstitialConfig;

import org.galvalor.stark.interstitial.InterstitialAd;

/**
 * Loads one interstitial for a placement, with the ad id of the game's settings.
 * InterstitialLoadListener caches the result and clears the loading flag.
 */
class InterstitialPreLoadTask implements Runnable {
    final InterstitialManager manager;
    final Context context;
    final String placement;

    InterstitialPreLoadTask(InterstitialManager manager, Context context, String placement) {
        this.manager = manager;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run() {
        InterstitialAd ad = new InterstitialAd(context, InterstitialConfig.getInstance(context).getAdId(placement));
        ad.setAdListener(new InterstitialLoadListener(this));
        ad.load();
    }
}
