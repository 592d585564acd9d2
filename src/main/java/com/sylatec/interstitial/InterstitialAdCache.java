/*
 * Holds loaded interstitial ads by placement name, with at most one ad per placement since putAd
 * ignores a new ad while one is stored. InterstitialLoadListener fills it and clears the
 * per-placement loading flag; InterstitialManager checks it before preloading and takes ads from
 * it. Counting and taking drop expired ads along with the placement's map entry, so an expired ad
 * makes the placement look empty and open to another preload.
 */
package com.sylatec.interstitial;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.InterstitialAd;

public class InterstitialAdCache {
    private static InterstitialAdCache instance;

    public static InterstitialAdCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdCache.class) {
                if (instance == null) {
                    instance = new InterstitialAdCache();
                }
            }
        }
        return instance;
    }

    private Map<String, ArrayList<InterstitialAd>> adCache;

    private Map<String, Boolean> loadingFlags;

    public boolean isCacheEmpty() {
        return adCache.isEmpty();
    }

    public InterstitialAdCache() {
        adCache = new HashMap<>();
        loadingFlags = new HashMap<>();
    }

    /**
     * remove
     */
    public InterstitialAd takeAd(String placementName) {
        // The map entry goes as soon as an ad is removed, so the ad is taken out even if expired;
        // an expired ad is dropped and, with one ad per list, null is returned.
        ArrayList<InterstitialAd> ads = adCache.get(placementName);
        if (ads != null && !ads.isEmpty()) {
            for (int i = ads.size() - 1; i >= 0; i--) {
                InterstitialAd ad = ads.remove(i);
                adCache.remove(placementName);
                if (!ad.isExpired()) {
                    //在计算剩余可用广告数量的时候，也判断了广告是否过期，并移除
                    return ad;
                }
            }
        }
        return null;
    }

    public synchronized void putAd(String placementName, InterstitialAd ad) {
        if (ad == null || TextUtils.isEmpty(placementName)) {
            return;
        }

        // An empty list is replaced; a placement that already holds an ad keeps it and the new ad
        // is not stored.
        ArrayList<InterstitialAd> ads = adCache.get(placementName);
        if (ads == null || ads.isEmpty()) {
            ads = new ArrayList<>();
            ads.add(ad);
            adCache.put(placementName, ads);
        } else if (ads.size() > 0) {
            return;
        }

    }

    /**
     * Ads in Cache
     * 是否还有未过期的广告
     */


    public boolean hasAd(String placementName) {
        if (isCacheEmpty()) {
            return false;
        }
        // countAds also prunes expired ads, so this check can empty the placement.
        return countAds(placementName) > 0;
    }

    /**
     * destory all
     */
    public synchronized void destroyAll() {
        if (isCacheEmpty()) {
            return;
        }

        // Every stored ad is destroyed before the map is cleared; loading flags are left as they
        // are.
        for (Map.Entry<String, ArrayList<InterstitialAd>> entry : adCache.entrySet()) {
            ArrayList<InterstitialAd> ads = entry.getValue();
            if (ads != null && !ads.isEmpty()) {
                for (int i = ads.size() - 1; i >= 0; i--) {
                    InterstitialAd ad = ads.get(i);
                    ad.destroy();
                }
            }
        }
        adCache.clear();
    }

    /**
     * Loading Flag
     */
    public boolean isLoading(String placementName) {
        // Unknown or empty names read as not loading.
        if (TextUtils.isEmpty(placementName) || loadingFlags.isEmpty()
                || loadingFlags.get(placementName) == null) {
            return false;
        }
        return loadingFlags.get(placementName);
    }

    public synchronized void setLoading(String placementName, boolean loading) {
        loadingFlags.put(placementName, loading);
    }

    // Count ads 计数 剩余可用广告数量
    // 并移去不可用的广告数据
    public int countAds(String placementName) {
        if (TextUtils.isEmpty(placementName)) {
            return 0;
        }

        ArrayList<InterstitialAd> ads = adCache.get(placementName);
        if (ads == null || ads.isEmpty()) {
            return 0;
        }

        InterstitialAd ad = null;
        // Walking backwards keeps remove(i) from shifting ads not yet checked. For example, one
        // expired ad removes both the list item and the map entry, and 0 is returned.
        for (int i = ads.size() - 1; i >= 0; i--) {
            ad = ads.get(i);
            if (ad.isExpired()) {
                adCache.remove(placementName);
                ads.remove(i);
            }
        }

        return ads.size();
    }

}
