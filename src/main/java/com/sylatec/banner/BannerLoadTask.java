/*
 * Runs one banner load with the game's banner settings; its result goes to a
 * BannerNativeAdListener built around this task, which reaches the manager and activity through
 * it.
 */
package com.sylatec.banner;

import android.app.Activity;

import com.sylatec.BannerConfig;

import org.galvalor.stark.nativeads.NativeAdLoader;

/**
 * Loads the banner unit of the game's settings; BannerNativeAdListener puts it on the activity.
 */
class BannerLoadTask implements Runnable {
    final BannerAdManager manager;
    final Activity activity;

    BannerLoadTask(BannerAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The settings are read on each run, so a later run sees changed values.
        BannerConfig config = BannerConfig.getInstance(activity);
        new NativeAdLoader(activity, config.getUnitId(), config.getSource(), config.getTimeout(),
                config.getExpireTime(), new BannerNativeAdListener(this)).load();
    }
}
