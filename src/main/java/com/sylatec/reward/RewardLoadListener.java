/*
 * Clears the placement's loading flag when a rewarded ad load ends either way, and stores a loaded
 * ad in RewardAdCache under the task's placement; the flag goes first so a null ad still allows a
 * new preload.
 */
package com.sylatec.reward;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardErrorCode;

class RewardLoadListener implements org.galvalor.stark.reward.listener.RewardListener {

   final RewardPreLoadTask task;

    RewardLoadListener(RewardPreLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAdFailed(RewardErrorCode rewardErrorCode) {
        RewardAdCache.getInstance().setLoading(task.placement,false);

    }

    @Override
    public void onAdLoaded(RewardAd rewardAd) {
        RewardAdCache.getInstance().setLoading(task.placement,false);

        if(rewardAd!=null){
            RewardAdCache.getInstance().putAd(task.placement,rewardAd);
        }
    }
}
