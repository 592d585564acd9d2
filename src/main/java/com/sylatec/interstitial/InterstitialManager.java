/*
 * Preloads and hands out interstitial ads per placement name, using InterstitialAdCache as the
 * shared store and InterstitialConfig for the enable switch and counter settings. preLoadAd marks
 * the placement as loading and posts an InterstitialPreLoadTask to the main thread; the load
 * listener later clears the flag and caches the ad, and getInterstitialAd removes it from the
 * cache.
 */
package com.sylatec.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylatec.InterstitialConfig;

import org.galvalor.stark.interstitial.InterstitialAd;

public class InterstitialManager {

    private static final boolean DEBUG = false;
    private static final String TAG = "InterstitialManager";

    /**
     * Bound to the main looper, so posted preload tasks run on the main thread whatever thread
     * calls preLoadAd.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static InterstitialManager instance;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }


    public void preLoadAd(Context context, String placementName) {
        if (context == null || TextUtils.isEmpty(placementName)) {
            return;
        }
        //检测广告开关,是否被禁用
        //检查缓存
        // 检测是否有在缓存
        //检测当前是否正在laod广告，避免重复load
        if (isInterstitialAdEnable(context)
                && !InterstitialAdCache.getInstance().hasAd(placementName)
                && !InterstitialAdCache.getInstance().isLoading(placementName)) {
            //保证当前位置只在被load一次的时机
            InterstitialAdCache.getInstance().setLoading(placementName, true);
            // The flag is set before posting, so a second call before the load ends sees isLoading
            // true and posts nothing.
            handler.post(new InterstitialPreLoadTask(this, context, placementName));
        }
    }

    /**
     * get Cache
     */

    public boolean isCachedInterstitialAd(String placementName) {
        if (TextUtils.isEmpty(placementName)) {
            return false;
        }
        return InterstitialAdCache.getInstance().hasAd(placementName);
    }

    public InterstitialAd getInterstitialAd(String placementName){
        if(TextUtils.isEmpty(placementName)){
            return null;
        }
        // The ad is removed from the cache, so a second call returns null until another preload
        // fills the placement.
        return InterstitialAdCache.getInstance().takeAd(placementName);
    }

    public void destory(){
        InterstitialAdCache.getInstance().destroyAll();
    }

    /**
     * These getters read settings from InterstitialConfig on each call.
     */
    public int getStartGameCount(Context context) {
        return InterstitialConfig.getInstance(context).getStartGameCount();
    }

    public int getPlayGameTime(Context context) {
        return InterstitialConfig.getInstance(context).getPlayGameTime();
    }

    public int getFailGameCount(Context context) {
        return InterstitialConfig.getInstance(context).getFailGameCount();
    }

    public boolean isInterstitialAdEnable(Context context) {
        return InterstitialConfig.getInstance(context).isInterstitialAdEnable();
    }

    public int getBreakThroughSuccessCount(Context context) {
        return InterstitialConfig.getInstance(context).getBreakThroughSuccessCount();
    }

    public int getBreakThroughFailCount(Context context) {
        return InterstitialConfig.getInstance(context).getBreakThroughFailCount();
    }

}
