/*
 * Shows a native banner ad in a container pinned to the bottom of the activity that RewardAdCache
 * currently holds. Loading first checks the BannerConfig switch and logs a result code through
 * logXalBannerOperation. The work itself goes to BannerLoadTask, BannerShowTask and
 * BannerShowStateTask on the UI thread, and these share this object's container and isShowAd flag
 * with BannerNativeAdListener. When no activity is held, load and show calls do nothing and
 * isBannerAdShow returns false.
 */
package com.sylatec.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.ad.R;
import com.sylatec.AnalyticsUtil;
import com.sylatec.BannerConfig;
import com.sylatec.reward.RewardAdCache;

public class BannerAdManager {

    public static BannerAdManager instance;

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "BannerAdManager";

    boolean isShowAd;
    FrameLayout frameLayoutBanner;

    /**
     * Changes the view tree, so it needs the UI thread; any earlier container is removed from the
     * content view first, so repeated loads leave only one banner container.
     */
    final void addBannerView(Activity activity) {
        FrameLayout originalParent =
                (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (frameLayoutBanner != null) {
            originalParent.removeView(frameLayoutBanner);
        }
        frameLayoutBanner = new FrameLayout(activity);
        // BannerNativeAdListener passes this same id as the ad-choice group id when it prepares
        // the ad.
        frameLayoutBanner.setId(R.id.game_ad_banner);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //放置于底部
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        frameLayoutBanner.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The lp given here replaces the plain params set just above, so the bottom-centre gravity
        // is what applies.
        originalParent.addView(frameLayoutBanner, lp);
    }

    public void loadBannerAd() {
        Activity activity = RewardAdCache.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (!isBannerAdEnable(activity)) {
            logXalBannerOperation(2002);
            return;
        }

        activity.runOnUiThread(new BannerLoadTask(this, activity));
    }

    public void setBannerAdShow(boolean show) {
        Activity activity = RewardAdCache.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new BannerShowTask(this, show));
        }
    }

    public boolean isBannerAdShow() {
        Activity activity = RewardAdCache.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        // runOnUiThread runs the task at once when already on the UI thread, so isShowAd is read
        // after it; from another thread the task is only queued and the value returned is the one
        // set earlier.
        activity.runOnUiThread(new BannerShowStateTask(this));
        return isShowAd;
    }

    public boolean isGameBannerShow(Context context) {
        return BannerConfig.getInstance(context).isGameBannerShow();
    }

    public boolean isBannerAdEnable(Context context) {
        return BannerConfig.getInstance(context).isBannerAdEnable();
    }

    /**
     * Result codes used in these files: 2000 after a banner is prepared, 2001 on load failure,
     * 2002 when the banner switch is off.
     */
    final void logXalBannerOperation(int result) {
        Bundle bundle = new Bundle();
        bundle.putString("from_source_s", "game_banner_request_status");
        bundle.putString("type_s", String.valueOf(result));
        AnalyticsUtil.logEvent(67244405, bundle);
    }

}
