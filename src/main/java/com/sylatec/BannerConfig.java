package com.sylatec;

import android.content.Context;

/**
 * The game's banner settings.
 */
public class BannerConfig {

    private static final BannerConfig INSTANCE = new BannerConfig();

    public static BannerConfig getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isGameBannerShow() {
        return GameAdSettings.getBoolean("banner.game_banner_show");
    }

    public boolean isBannerAdEnable() {
        return GameAdSettings.getBoolean("banner.enable");
    }

    public String getUnitId() {
        return GameAdSettings.getString("banner.unit_id");
    }

    /**
     * The banner's source: a tag of AdSourceConstants and its placement id, as "dapn:135921".
     */
    public String getSource() {
        return GameAdSettings.getString("banner.source");
    }

    /**
     * The load timeout in milliseconds.
     */
    public long getTimeout() {
        return GameAdSettings.getLong("banner.timeout");
    }

    /**
     * The expire times, as AdSourceExpireTimeStrategy reads them.
     */
    public String getExpireTime() {
        return GameAdSettings.getString("banner.expire");
    }
}
