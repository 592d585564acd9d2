/*
 * Receives the native ad load result for one BannerLoadTask and places the ad in the manager's
 * banner container, logging a success or failure code.
 */
package com.sylatec.banner;

import com.game.ad.R;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.ViewBinder;

class BannerNativeAdListener implements NativeAdListener {
    final BannerLoadTask loadTask;

    BannerNativeAdListener(BannerLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        if (nativeAd==null){
            return;
        }
        // An ad that already recorded an impression is ignored, and nothing is logged for it.
        if (!nativeAd.isRecordedImpression()) {
            // 创建广告View，同时绑定数据及事件
            loadTask.manager.addBannerView(loadTask.activity);
            // The container is recreated first, so the ad is bound to the new view rather than an
            // older one.
            nativeAd.prepare(new ViewBinder.Builder(loadTask.manager.frameLayoutBanner)
                    .adChoiceViewGroupId(R.id.game_ad_banner)
                    .build());
            loadTask.manager.logXalBannerOperation(2000);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        loadTask.manager.logXalBannerOperation(2001);
    }
}
