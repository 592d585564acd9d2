/*
 * Serves the game's interstitial settings from GameAdSettings through one shared instance,
 * whatever context is passed, and reads each key afresh on every call. Counts and times come back
 * as ints cut from the stored long, so a missing or unparsable value reads as 0, and a missing
 * enable switch reads as false.
 */
package com.sylatec;

import android.content.Context;

/**
 * The game's interstitial settings.
 */
public class InterstitialConfig {

    private static final InterstitialConfig INSTANCE = new InterstitialConfig();

    public static InterstitialConfig getInstance(Context context) {
        return INSTANCE;
    }

    public int getStartGameCount() {
        return (int) GameAdSettings.getLong("interstitial.start_game_count");
    }

    public int getPlayGameTime() {
        return (int) GameAdSettings.getLong("interstitial.play_game_time");
    }

    public int getFailGameCount() {
        return (int) GameAdSettings.getLong("interstitial.fail_game_count");
    }

    public boolean isInterstitialAdEnable() {
        return GameAdSettings.getBoolean("interstitial.enable");
    }

    public int getBreakThroughSuccessCount() {
        return (int) GameAdSettings.getLong("interstitial.break_through_success_count");
    }

    public int getBreakThroughFailCount() {
        return (int) GameAdSettings.getLong("interstitial.break_through_fail_count");
    }

    /**
     * The DAP ad id of the placement, or null when the placement has none.
     */
    public String getAdId(String placement) {
        // The key is built from the placement, as interstitial.home.ad_id for placement home;
        // InterstitialAd reports INVALID_PARAMETER when this is null or not a number.
        return GameAdSettings.getString("interstitial." + placement + ".ad_id");
    }
}
