package org.galvalor.stark.reward;

/**
 * Rewarded-video sources. key is the term's key for its expire time, adapterKey names its adapter
 * in RewardAdapterRegistry and sourceId is the source in reports.
 */
public enum RewardAdType {
    FACEBOOK_REWARD_VIDEO("anr", "facebook", "anr"),
    ADMOB_REWARD_VIDEO("abr", "admob", "abr"),
    VUNGLE_REWARD_VIDEO("vr", "vungle", "vr"),
    APPLOVIN_REWARD_VIDEO("alr", "applovin", "alr"),
    UNITY_REWARD_VIDEO("unr", "unity", "unr"),
    ADCOLONY_REWARD_VIDEO("acr", "adcolony", "acr");

    public final String key;
    public final String adapterKey;
    public final String sourceId;

    RewardAdType(String key, String adapterKey, String sourceId) {
        this.key = key;
        this.adapterKey = adapterKey;
        this.sourceId = sourceId;
    }
}
