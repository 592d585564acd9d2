/*
 * Holds loaded rewarded ads by placement name, at most one per placement, plus per-placement
 * loading flags and a weak reference to the current activity that the banner code also reads. Some
 * names are mapped to a shared placement by resolvePlacement before lookup. When the asked
 * placement has no usable ad, takeAd falls back to any unexpired ADMOB_REWARD_VIDEO ad in the
 * cache and hasAvailableAd reports that fallback too, while hasCachedAd, used to decide on
 * preloading, looks at the one placement only. Counting and taking drop expired ads together with
 * their map entry.
 */
package com.sylatec.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdType;

public class RewardAdCache {

    private static RewardAdCache instance;

    public static RewardAdCache getInstance() {
        if (instance == null) {
            synchronized (RewardAdCache.class) {
                if (instance == null) {
                    instance = new RewardAdCache();
                }
            }
        }
        return instance;
    }

    private Map<String, ArrayList<RewardAd>> adCache;

    private Map<String, Boolean> loadingFlags;
    /**
     * 记录当前Activity的引用
     */

    private WeakReference<Activity> activityRef;


    public boolean isCacheEmpty() {
        return adCache.isEmpty();
    }


    public RewardAdCache() {
        adCache = new HashMap<>();
        loadingFlags = new HashMap<>();
    }

    /**
     * remove
     */
    public RewardAd takeAd(Context context, String placementName) {
        // Resolving first makes a request for an aliased name read the shared placement's slot.
        placementName = resolvePlacement(placementName);

        ArrayList<RewardAd> ads = adCache.get(placementName);

        // Only the last ad is examined, since the loop returns on its first pass, and the entry is
        // removed even for an expired ad. For example, with placement A empty and an unexpired
        // ADMOB_REWARD_VIDEO ad under B, the result is B's ad and B's entry is gone.
        if (ads != null && !ads.isEmpty()) {
            for (int i = ads.size() - 1; i >= 0; i--) {
                RewardAd ad = ads.remove(i);
                adCache.remove(placementName);
                if (ad.isExpired()) {
                    // 缓存的广告已过期，改取任一位置的AdMob激励视频
                    return takeVideoAd();
                }
                return ad;
            }
        } else {
            return takeVideoAd();
        }
        return null;
    }

    public synchronized void putAd(String placementName, RewardAd ad) {
        if (ad == null || TextUtils.isEmpty(placementName)) {
            return;
        }

        // A placement that already holds an ad keeps it and the new ad is not stored.
        ArrayList<RewardAd> ads = adCache.get(placementName);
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
    public boolean hasAvailableAd(String placementName) {
        // Also true when any placement holds an unexpired ADMOB_REWARD_VIDEO ad, since takeAd can
        // fall back to it.
        if (isCacheEmpty()) {
            return false;
        }
        // countAds runs first and prunes this placement's expired ads; the video count is only
        // taken when it returns 0.
        return countAds(placementName) > 0 || countVideoAds() > 0;
    }

    public boolean hasCachedAd(String placementName) {
        if (isCacheEmpty()) {
            return false;
        }
        // No video fallback here, so preLoadAd still loads a placement whose own slot is empty
        // even when another placement holds a video ad.
        return countAds(placementName) > 0;
    }

    // Count ads 计数 剩余可用广告数量
    // 并移去不可用的广告数据
    public int countAds(String placementName) {

        // Checked before resolvePlacement, whose switch would throw on a null name.
        if (TextUtils.isEmpty(placementName)) {
            return 0;
        }

        placementName = resolvePlacement(placementName);

        ArrayList<RewardAd> ads = adCache.get(placementName);
        if (ads == null || ads.isEmpty()) {
            return 0;
        }

        RewardAd ad = null;
        // The backward walk keeps remove(i) from shifting unchecked ads; an expired ad also
        // removes the map entry.
        for (int i = ads.size() - 1; i >= 0; i--) {
            ad = ads.get(i);
            if (ad.isExpired()) {
                adCache.remove(placementName);
                ads.remove(i);
            }
        }

        return ads.size();
    }

    /**
     * destory all
     */
    public synchronized void destroyAll() {
        if (isCacheEmpty()) {
            return;
        }

        // Every stored ad is destroyed before the map is cleared; loading flags and the activity
        // reference stay.
        for (Map.Entry<String, ArrayList<RewardAd>> entry : adCache.entrySet()) {
            ArrayList<RewardAd> ads = entry.getValue();
            if (ads != null && !ads.isEmpty()) {
                for (int i = ads.size() - 1; i >= 0; i--) {
                    RewardAd ad = ads.get(i);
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
        // A name with no flag set counts as not loading.
        if (TextUtils.isEmpty(placementName) || loadingFlags.isEmpty()
                || loadingFlags.get(placementName) == null) {
            return false;
        }
        return loadingFlags.get(placementName);
    }

    public synchronized void setLoading(String placementName, boolean loading) {
        loadingFlags.put(placementName, loading);
    }

    /**
     * @param placementName 需要时映射到共用的广告位
     */

    public String resolvePlacement(String placementName) {
        String resolvedPlacement = placementName;
        // M-GameV1-PropCollection-Reward-0003 becomes M-GameV1-DeadResult-Reward-0001, and other
        // names come back unchanged. A null name throws NullPointerException.
        switch (placementName) {
            case "M-GameV1-PropCollection-Reward-0003":
                resolvedPlacement = "M-GameV1-DeadResult-Reward-0001";
                break;

        }
        return resolvedPlacement;
    }

    /**
     * @return number of video ads
     */
    public int countVideoAds() {

        // Counts unexpired ADMOB_REWARD_VIDEO ads across all placements. It does not prune.
        int count = 0;

        for (Map.Entry<String, ArrayList<RewardAd>> entry : adCache.entrySet()) {
            ArrayList<RewardAd> ads = entry.getValue();
            if (ads != null && !ads.isEmpty()) {
                for (int i = ads.size() - 1; i >= 0; i--) {
                    RewardAd ad = ads.get(i);
                    if (ad.getCustomEventType() == RewardAdType.ADMOB_REWARD_VIDEO && !ad.isExpired()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public RewardAd takeVideoAd() {

        if (adCache != null && adCache.size() > 0) {

            // A copy of the entries is walked, since an expired ad drops its entry and the search
            // goes on.
            for (Map.Entry<String, ArrayList<RewardAd>> entry : new ArrayList<>(adCache.entrySet())) {

                ArrayList<RewardAd> ads = entry.getValue();

                if (ads != null && !ads.isEmpty()) {

                    // Non-video ads are skipped and stay cached; an expired video ad is still
                    // removed with its entry, and the scan moves on to the rest.
                    for (int i = ads.size() - 1; i >= 0; i--) {
                        RewardAd ad = ads.get(i);

                        if (ad.getCustomEventType() == RewardAdType.ADMOB_REWARD_VIDEO) {
                            RewardAd videoAd = ads.remove(i);

                            adCache.remove(entry.getKey());
                            if (!videoAd.isExpired()) {
                                return videoAd;
                            }
                        }


                    }
                }

            }
        }

        return null;
    }

    /**
     * managing activity ref
     */
    public void setActivity(Activity activity) {
        // The old reference is cleared before the new one replaces it.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    public void updateActivity(Activity activity) {
        // Stores the activity when none is held or the held one has been collected; otherwise it
        // replaces the held one only when the hashCodes differ.
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(activity);
            return;
        }

        if (activity.hashCode() != activityRef.get().hashCode()) {
            activityRef.clear();
            activityRef = new WeakReference<>(activity);
        }
    }

    public void clearActivity(Activity activity) {
        // Clears only when the given activity matches the held one by hashCode, so a late call for
        // an older activity leaves a newer one in place.
        if (activityRef != null && activityRef.get() != null && activity.hashCode() == activityRef.get().hashCode()) {
            activityRef.clear();
        }
    }

    public Activity getActivity() {
        // Null when nothing was set, the reference was cleared, or the activity was collected;
        // BannerAdManager then returns early.
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }
}
