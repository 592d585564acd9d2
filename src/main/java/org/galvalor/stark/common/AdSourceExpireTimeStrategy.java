/*
 * Turns a strategy string of comma-separated code:number pairs into per-source expire times in
 * milliseconds, written into a map the caller supplies and keyed by CustomEventType keys.
 * forAdExpireTimeStrategy fills in a 60-minute fallback and fixes the unit to minutes,
 * forAdTimeStrategy checks its inputs, and parseAdByExpireTimeStrategy does the splitting and code
 * matching. Map entries are only put, never removed, and codes the parser does not recognise write
 * nothing.
 */
package org.galvalor.stark.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.galvalor.stark.nativeads.CustomEventType;

public class AdSourceExpireTimeStrategy {
    private static final String TAG = "";
    private static final String TAG_AD_SOURCES_SPLIT = ",";
    private static final String TAG_AD_SOURCE_ID_SPLIT = ":";

    /**
     * Fallback in minutes, used only by forAdExpireTimeStrategy when the caller passes zero or a
     * negative time.
     */
    private static final long TAG_AD_SOURCE_DEFAULT_EXPIRE_TIME = 60; // 60 minutes

    private static final boolean DEBUG = false;

    /**
     * A time of 0 becomes 60, so an entry whose number cannot be parsed gets 60 minutes, which is
     * 3,600,000 ms.
     */
    public static void forAdExpireTimeStrategy(HashMap<String, Long> cached, String strategy , long time) {
        if(time <= 0){
            time = TAG_AD_SOURCE_DEFAULT_EXPIRE_TIME;
        }
        forAdTimeStrategy(cached, strategy, time, TimeUnit.MINUTES);
    }

    /**
     * Applies no default of its own, so a zero time passed here stays zero and becomes the value
     * for non-numeric entries.
     */
    public static void forAdTimeStrategy(HashMap<String, Long> cached, String strategy, long time, TimeUnit timeUnit) {
        if (TextUtils.isEmpty(strategy) || cached == null) {
            return;
        }

        parseAdByExpireTimeStrategy(cached, strategy, time, timeUnit);
    }

    private static void parseAdByExpireTimeStrategy(HashMap<String, Long> cached, String config, long time, TimeUnit timeUnit) {
        if (TextUtils.isEmpty(config) || cached == null) {
            return;
        }

        // ..,pu:3600,abn:3600,la:3600,dap:2400,...
        String[] adTags = config.split(TAG_AD_SOURCES_SPLIT);
        // A string made only of commas splits to an empty array and ends the parse here.
        if (adTags == null || adTags.length <= 0) {
            return;
        }

        for (String tag : adTags) {
            if (TextUtils.isEmpty(tag))
                continue;

            String[] adSourceTime = tag.split(TAG_AD_SOURCE_ID_SPLIT);
            // Each pair must split into exactly two parts: "pu:3600" passes, while "pu", "pu:"
            // (split drops the trailing empty part) and "pu:1:2" are skipped.
            if (adSourceTime == null || adSourceTime.length != 2) {
                continue;
            }

            String adSourceId = adSourceTime[0];
            String adSourceExpireTime = adSourceTime[1];

            // Checked before trimming, so " :30" passes here, trims to an empty code and then
            // matches nothing below.
            if(TextUtils.isEmpty(adSourceId) || TextUtils.isEmpty(adSourceExpireTime)){
                continue;
            }
            // Lowercasing lets "PU:30" match the lowercase constants, and trimming tolerates
            // spaces around the commas.
            adSourceId = adSourceId.toLowerCase().trim();
            adSourceExpireTime = adSourceExpireTime.trim();

            long finalTime = time;
            // The number is read in the caller's unit, not seconds: "pu:3600" via
            // forAdExpireTimeStrategy means 3600 minutes, or 216,000,000 ms. A value such as "1h"
            // throws and keeps the passed time instead.
            try {
                finalTime = Long.valueOf(adSourceExpireTime);
            }catch (Exception e){
                // not a number: keep the default time
            }
            // TimeUnit.toMillis saturates at Long.MAX_VALUE rather than overflowing on huge
            // values.
            long expireTime = timeUnit.toMillis(finalTime);
            // Several codes share one key (ab, abc and aba; un, unc and unr; inm and inb), so for
            // "ab:10,abc:20" the later pair wins and the key holds 20 units.
            if(AdSourceConstants.FACEBOOK.equals(adSourceId)){
                cached.put(CustomEventType.FACEBOOK_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.ADMOB.equals(adSourceId)){
                cached.put(CustomEventType.ADMOB_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.ADMOB_CONTENT.equals(adSourceId)){
                cached.put(CustomEventType.ADMOB_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.ADMOB_INSTALL_APP.equals(adSourceId)) {
                cached.put(CustomEventType.ADMOB_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.UNION.equals(adSourceId) || AdSourceConstants.UNION_RECOMMEND.equals(adSourceId) || AdSourceConstants.FAMILY_APP_RECOMMEND.equals(adSourceId)){
                cached.put(CustomEventType.UNION_OFFER.mKey, expireTime);
            } else if (AdSourceConstants.MY_TARGET.equals(adSourceId)) {
                cached.put(CustomEventType.MY_TARGET_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.APP_LOVIN.equals(adSourceId)){
                cached.put(CustomEventType.APP_LOVIN_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.ATHENE_RECOMMEND.equals(adSourceId)){
                cached.put(CustomEventType.ATHENE_OFFER.mKey, expireTime);
            }else if(AdSourceConstants.PUB_NATIVE.equals(adSourceId)){
                cached.put(CustomEventType.PUB_NATIVE.mKey, expireTime);
            }else if(AdSourceConstants.MOPUB.equals(adSourceId)){
                cached.put(CustomEventType.MOPUB_NATIVE.mKey, expireTime);
            } else if (AdSourceConstants.BAT_CONTENT.equals(adSourceId)) {
                cached.put(CustomEventType.BAT_NATIVE.mKey, expireTime);
            } else if (AdSourceConstants.ADMOB_BANNER.equals(adSourceId)) {
                cached.put(CustomEventType.ADMOB_BANNER.mKey, expireTime);
            } else if (AdSourceConstants.APP_MONET_BANNER.equals(adSourceId)) {
                cached.put(CustomEventType.APP_MONET_BANNER.mKey, expireTime);
            } else if (AdSourceConstants.MOBPOWER.equals(adSourceId)) {
                cached.put(CustomEventType.MOBPOWER_NATIVE.mKey, expireTime);
            } else if (AdSourceConstants.ADMOB_BANNER_MB.equals(adSourceId)) {
                cached.put(CustomEventType.ADMOB_BANNER_MB.mKey, expireTime);
            } else if (AdSourceConstants.INMOBI_NATIVE.equals(adSourceId)) {
                cached.put(CustomEventType.INMOBI_NATIVE.mKey, expireTime);
            }else if (AdSourceConstants.INMOBI_BANNER.equals(adSourceId)) {
                cached.put(CustomEventType.INMOBI_NATIVE.mKey, expireTime);
            } else if (AdSourceConstants.ALTAMOB_NATIVE.equals(adSourceId)) {
                cached.put(CustomEventType.ALTAMOB_NATIVE.mKey, expireTime);
            } else if (AdSourceConstants.DAP_NATIVE.equals(adSourceId)) {
                cached.put(CustomEventType.DAP_NATIVE.mKey, expireTime);
            } else if (AdSourceConstants.DAP_BANNER.equals(adSourceId)) {
                // Any other code, such as "la" from the sample format, falls through with no entry
                // written.
                cached.put(CustomEventType.DAP_BANNER.mKey, expireTime);
            }
        }
    }
}
