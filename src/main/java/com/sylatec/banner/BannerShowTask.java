package com.sylatec.banner;

import android.view.View;

/**
 * Shows or hides the manager's banner frame, when there is one.
 */
class BannerShowTask implements Runnable {
    final BannerAdManager manager;
    final boolean show;

    BannerShowTask(BannerAdManager manager, boolean show) {
        this.manager = manager;
        this.show = show;
    }

    @Override
    public void run() {
        if (manager.frameLayoutBanner != null) {
            manager.frameLayoutBanner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
