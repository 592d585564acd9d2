/*
 * Turns a compact comma-separated string of key:minutes pairs into per-network timeouts in
 * milliseconds, writing them into a caller-supplied map keyed by each RewardAdType's key. The
 * public entry rejects a null map or empty string and delegates to the private parser, which
 * splits the pairs, parses and scales each value, then maps the short key to a network;
 * unrecognised keys are dropped.
 */
package org.galvalor.stark.reward.common;

import android.text.TextUtils;

import java.util.HashMap;

import org.galvalor.stark.reward.RewardAdType;

/**
 * In order to save server configuration space,use the following format to configure the timeout (in minutes)
 * format: anr:1,abr:2,vr:1,alr:2
 */
public class PlacementTimeoutParser {

    private static final String REWARD_PAIR_SEPARATOR = ",";
    private static final String REWARD_PLACEMENT_SEPARATOR = ":";

    /**
     * Mutates the given map in place: a later pair with the same key overwrites an earlier one,
     * and entries not named in the string are left as they were.
     */
    public static void parseTimeouts(HashMap<String, Long> timeouts, String timeoutInfo, long defaultTimeout) {
        if (TextUtils.isEmpty(timeoutInfo) || timeouts == null) return;
        parseTimeoutsInto(timeouts, timeoutInfo, defaultTimeout);
    }

    private static void parseTimeoutsInto(HashMap<String, Long> timeouts, String timeoutInfo, long defaultTimeout) {
        if (TextUtils.isEmpty(timeoutInfo) || timeouts == null) return;
        String[] timeoutPairs = timeoutInfo.split(REWARD_PAIR_SEPARATOR);
        // split drops trailing empty strings, so input such as ",," yields a zero-length array and
        // parsing stops here.
        if (timeoutPairs == null || timeoutPairs.length <= 0) return;
        for (String timeoutPair : timeoutPairs) {
            if (!TextUtils.isEmpty(timeoutPair)) {
                String[] placementTimeout = timeoutPair.split(REWARD_PLACEMENT_SEPARATOR);
                // Only exactly two parts are accepted, so "anr" or "anr:1:2" is skipped.
                if (placementTimeout != null && placementTimeout.length == 2) {
                    String keyStr = placementTimeout[0];
                    String valueStr = placementTimeout[1];
                    if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr)) {
                        String key = keyStr.toLowerCase().trim();
                        String value = valueStr.trim();
                        long timeout = defaultTimeout;
                        // 避免出错，导致配置错误
                        try {
                            timeout = Long.valueOf(value);
                        } catch (Exception e) {
                            // An unparseable value falls back to defaultTimeout, or to 60 when
                            // that is not positive; because the finally block scales this too,
                            // defaultTimeout is read in minutes, e.g. "vr:x" with default 0 stores
                            // 3,600,000.
                            timeout = defaultTimeout > 0 ? defaultTimeout : 60;
                        } finally {
                            // minutes to milliseconds
                            timeout *= 1000 * 60;
                        }

                        // Worked example: "anr:1,abr:2" stores 60,000 under the Facebook key and
                        // 120,000 under the AdMob key; the key is lower-cased then trimmed, so "
                        // ANR :1" matches as well.
                        if ("anr".equals(key)) {
                            timeouts.put(RewardAdType.FACEBOOK_REWARD_VIDEO.key, timeout);
                        } else if ("abr".equals(key)) {
                            timeouts.put(RewardAdType.ADMOB_REWARD_VIDEO.key, timeout);
                        } else if ("vr".equals(key)) {
                            timeouts.put(RewardAdType.VUNGLE_REWARD_VIDEO.key, timeout);
                        } else if ("alr".equals(key)) {
                            timeouts.put(RewardAdType.APPLOVIN_REWARD_VIDEO.key, timeout);
                        } else if ("unr".equals(key)) {
                            timeouts.put(RewardAdType.UNITY_REWARD_VIDEO.key, timeout);
                        } else if ("acr".equals(key)) {
                            timeouts.put(RewardAdType.ADCOLONY_REWARD_VIDEO.key, timeout);
                        }
                    }
                }
            }
        }
    }

}
