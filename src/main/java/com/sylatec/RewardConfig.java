package com.sylatec;

import android.content.Context;

/**
 * The game's rewarded-video settings.
 */
public class RewardConfig {

    private static final RewardConfig INSTANCE = new RewardConfig();

    public static RewardConfig getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isRewardAdEnable() {
        return GameAdSettings.getBoolean("reward.enable");
    }

    public int getBreakThroughFailCount() {
        return (int) GameAdSettings.getLong("reward.break_through_fail_count");
    }

    /**
     * The placement's waterfall, as RewardConfigParser reads it.
     */
    public String getTerms(String placement) {
        return GameAdSettings.getString("reward." + placement + ".terms");
    }

    /**
     * The timeout of each term of the placement, in milliseconds.
     */
    public long getTimeout(String placement) {
        return GameAdSettings.getLong("reward." + placement + ".timeout");
    }

    /**
     * The placement's expire times, as PlacementTimeoutParser reads them.
     */
    public String getExpireTime(String placement) {
        return GameAdSettings.getString("reward." + placement + ".expire");
    }
}
