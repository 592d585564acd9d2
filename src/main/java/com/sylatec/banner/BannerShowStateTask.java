package com.sylatec.banner;

/**
 * Sets the manager's isShowAd from whether its banner frame is shown.
 */
class BannerShowStateTask implements Runnable {
    final BannerAdManager manager;

    BannerShowStateTask(BannerAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.isShowAd = manager.frameLayoutBanner != null && manager.frameLayoutBanner.isShown();
    }
}
