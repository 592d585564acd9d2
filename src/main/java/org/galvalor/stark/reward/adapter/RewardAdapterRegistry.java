package org.galvalor.stark.reward.adapter;

import org.galvalor.stark.reward.RewardAdType;
import org.galvalor.stark.reward.RewardAdapter;

public class RewardAdapterRegistry {

    /**
     * A fresh adapter for the adapterKey of a RewardAdType, or null when no adapter is built in.
     */
    public static RewardAdapter getAdapter(String adapterKey) {
        if (RewardAdType.UNITY_REWARD_VIDEO.adapterKey.equals(adapterKey)) {
            return new UnityReward();
        }
        return null;
    }
}
