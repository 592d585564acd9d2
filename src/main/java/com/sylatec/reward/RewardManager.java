/*
 * Public entry point for rewarded ads: preloads per placement through RewardPreLoadTask on the
 * main thread, and reads and takes ads from RewardAdCache. Placement names are resolved to their
 * shared name before the enable, cache and loading checks, so aliased names share one slot and one
 * loading flag. Settings come from RewardConfig on each call.
 */
package com.sylatec.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylatec.RewardConfig;

import org.galvalor.stark.reward.RewardAd;

public class RewardManager {

    private static final boolean DEBUG = false;
    private static final String TAG = "RewardManager";

    public static RewardManager instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }
        return instance;
    }

    //****************** public api ***********************************
    /**
     * 预加载激励视频
     */

    public void preLoadAd(Context context, String placementName) {
        if (context == null || TextUtils.isEmpty(placementName)) {
            return;
        }

        String adjustPlacement = RewardAdCache.getInstance().resolvePlacement(placementName);

        //检测广告开关,是否被禁用
        //检查缓存
        // 检测是否有在缓存
        //检测当前是否正在laod广告，避免重复load
        boolean canPreload = isRewardAdEnable(context)
                && !RewardAdCache.getInstance().hasCachedAd(adjustPlacement)
                && !RewardAdCache.getInstance().isLoading(adjustPlacement);

        // The loading flag is set before posting, so repeated calls before the load ends post
        // nothing; RewardLoadListener clears it.
        if (canPreload) {
            //保证当前位置只在被load一次的时机
            RewardAdCache.getInstance().setLoading(adjustPlacement, true);
            //加入预加载任务
            handler.post(new RewardPreLoadTask(this, context, adjustPlacement));
        }
    }

    /**
     * get Cache
     */
    public boolean isCachedRewardAd(String placementName) {
        // Also true when any placement holds an unexpired ADMOB_REWARD_VIDEO ad, matching the
        // fallback in takeAd.
        return RewardAdCache.getInstance().hasAvailableAd(placementName);
    }

    /**
     * May return a video ad cached under another placement, or null when nothing usable is cached;
     * the ad is removed from the cache.
     */
    public RewardAd getRewardAd(Context context, String placementName) {
        return RewardAdCache.getInstance().takeAd(context, placementName);
    }

    public void destory() {
        RewardAdCache.getInstance().destroyAll();
    }

    public boolean isRewardAdEnable(Context context) {
        return RewardConfig.getInstance(context).isRewardAdEnable();
    }

    public int getBreakThroughFailCount(Context context) {
        return RewardConfig.getInstance(context).getBreakThroughFailCount();
    }

}
