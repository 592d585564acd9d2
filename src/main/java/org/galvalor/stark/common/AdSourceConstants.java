/*
 * Defines the short lowercase codes that name ad sources inside expire-time strategy strings, and
 * AdSourceExpireTimeStrategy lowercases each parsed code and compares it against these values to
 * pick a cache key.
 */
package org.galvalor.stark.common;

public class AdSourceConstants {
    // Facebook
    public static final String FACEBOOK = "an";

    // ADMOB
    public static final String ADMOB = "ab";
    /**
     * The base AdMob code and these three variants all map to one native key when parsed, so a
     * later one in a strategy string overrides an earlier one.
     */
    public static final String ADMOB_CONTENT = "abc";
    public static final String ADMOB_BANNER = "abn";
    public static final String ADMOB_INSTALL_APP = "aba";

    // Union Recommend
    public static final String UNION = "un";
    public static final String UNION_RECOMMEND = "unc";
    // family recommend
    public static final String FAMILY_APP_RECOMMEND = "unr";

    // myTarget advertisement
    public static final String MY_TARGET = "ta";

    // Applovin advertisement
    public static final String APP_LOVIN = "al";

    // Athene advertisement
    public static final String ATHENE_RECOMMEND = "ath";

    // Mopub advertisement
    public static final String MOPUB = "mp";

    // PUB advertisement
    public static final String PUB_NATIVE = "pu";

    //bat Content
    public static final String BAT_CONTENT = "bat";

    /**
     * Every code here is lowercase, which it must be, since parsed codes are lowercased before
     * comparison and an uppercase value could never match.
     */
    public static final String ADMOB_BANNER_MB = "abnm";

    // App Monet
    public static final String APP_MONET_BANNER = "amtn";
    public static final String MOBPOWER = "mob";

    // InMobi
    public static final String INMOBI_NATIVE = "inm";
    // InMobi Banner
    public static final String INMOBI_BANNER = "inb";

    public static final String ALTAMOB_NATIVE = "am";

    public static final String DAP_BANNER = "dapn";

    public static final String DAP_NATIVE = "dap";
}
