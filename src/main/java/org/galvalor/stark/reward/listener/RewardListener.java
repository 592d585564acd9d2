/*
 * Callback for one load: either the loaded ad or its error code.
 */
package org.galvalor.stark.reward.listener;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardErrorCode;

public interface RewardListener {
    void onAdLoaded(RewardAd rewardAd);

    void onAdFailed(RewardErrorCode errorCode);
}
