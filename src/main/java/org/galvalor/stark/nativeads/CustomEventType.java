package org.galvalor.stark.nativeads;

/**
 * Native-ad sources. mKey keys a source's expire time, mId is its tag in the ad unit's source
 * string and in tracking.
 */
public enum CustomEventType {
    FACEBOOK_NATIVE("facebook_native", "an"),
    ADMOB_NATIVE("admob_native", "ab"),
    UNION_OFFER("union_offer", "un"),
    MY_TARGET_NATIVE("my_target_native", "ta"),
    APP_LOVIN_NATIVE("app_lovin_native", "al"),
    ATHENE_OFFER("athene_offer", "ath"),
    PUB_NATIVE("pub_native", "pu"),
    MOPUB_NATIVE("mopub_native", "mp"),
    BAT_NATIVE("bat_native", "bat"),
    ADMOB_BANNER("admob_banner", "abn"),
    APP_MONET_BANNER("app_monet_banner", "amtn"),
    MOBPOWER_NATIVE("mobpower_native", "mob"),
    ADMOB_BANNER_MB("admob_banner_mb", "abnm"),
    INMOBI_NATIVE("inmobi_native", "inm"),
    ALTAMOB_NATIVE("altamob_native", "am"),
    DAP_NATIVE("dap_native", "dap"),
    DAP_BANNER("dap_banner", "dapn");

    public final String mKey;
    public final String mId;

    CustomEventType(String key, String id) {
        mKey = key;
        mId = id;
    }
}
