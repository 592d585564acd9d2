/*
 * Builds ad terms from a compact comma-separated string of key:placementId pairs, appending one
 * AdTerm per recognised key to a caller-supplied list in the order the pairs appear. The public
 * entry ignores empty input or a null list; the private parser splits and normalises each pair and
 * hands it to a helper that wraps the placement id and one shared timeout into a parameter map.
 */
package org.galvalor.stark.reward.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.reward.AdTerm;
import org.galvalor.stark.reward.RewardAdType;

/**
 * In order to save server configuration space,use the following format to configure the placement_id
 * format: anr:PLACEMENT_ID,abr:PLACEMENT_ID,vr:PLACEMENT_ID,alr:PLACEMENT_ID,unr:PLACEMENT_ID
 */
public class RewardConfigParser {

    private static final String REWARD_PAIR_SEPARATOR = ",";
    private static final String REWARD_PLACEMENT_SEPARATOR = ":";

    /**
     * Duplicate keys are not merged: "anr:a,anr:b" appends two Facebook terms, one per id.
     */
    public static void parseRewards(List<AdTerm> list, String placementInfo, long timeout) {
        if (TextUtils.isEmpty(placementInfo) || list == null) return;
        parseRewardsInto(list, placementInfo, timeout);
    }

    private static void parseRewardsInto(List<AdTerm> list, String placementInfo, long timeout) {
        if (TextUtils.isEmpty(placementInfo)) return;
        String[] placementInfos = placementInfo.split(REWARD_PAIR_SEPARATOR);
        if (placementInfos == null || placementInfos.length <= 0) return;
        // A non-positive timeout is replaced by 30 * 1000, so a timeout of 0 gives 30000 for every
        // term built from this string.
        final long defaultTimeout = timeout > 0 ? timeout : 30 * 1000;

        for (String placementIdWeight : placementInfos) {
            if (!TextUtils.isEmpty(placementIdWeight)) {
                String[] pair = placementIdWeight.split(REWARD_PLACEMENT_SEPARATOR);
                // A placement id that itself contains ':' splits into more than two parts and is
                // dropped, as is a pair with no separator at all.
                if (pair != null && pair.length == 2) {
                    String keyStr = pair[0];
                    String valueStr = pair[1];
                    if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr)) {
                        // The key is lower-cased then trimmed and the id trimmed, so " ABR : id "
                        // becomes key "abr" with id "id"; keys outside the six below add nothing.
                        String key = keyStr.toLowerCase().trim();
                        String value = valueStr.trim();
                        if ("anr".equals(key)) {
                            addRewardEntry(list, RewardAdType.FACEBOOK_REWARD_VIDEO, value, defaultTimeout);
                        } else if ("abr".equals(key)) {
                            addRewardEntry(list, RewardAdType.ADMOB_REWARD_VIDEO, value, defaultTimeout);
                        } else if ("vr".equals(key)) {
                            addRewardEntry(list, RewardAdType.VUNGLE_REWARD_VIDEO, value, defaultTimeout);
                        } else if ("alr".equals(key)) {
                            addRewardEntry(list, RewardAdType.APPLOVIN_REWARD_VIDEO, value, defaultTimeout);
                        } else if ("unr".equals(key)) {
                            addRewardEntry(list, RewardAdType.UNITY_REWARD_VIDEO, value, defaultTimeout);
                        } else if ("acr".equals(key)) {
                            addRewardEntry(list, RewardAdType.ADCOLONY_REWARD_VIDEO, value, defaultTimeout);
                        }
                    }
                }

            }
        }

    }

    /**
     * Each call builds a fresh map holding the placement id, the timeout as a Long and a network
     * weight of -1 as an Integer, then adds a term with weight -1.0F; the list must accept add, or
     * List.add throws.
     */
    private static void addRewardEntry(List<AdTerm> list, RewardAdType rewardAdType, String placementId, long timeout) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("placement_id", placementId);
        paramsMap.put("timeout_duration", timeout);
        paramsMap.put("network_weight", -1);

        list.add(new AdTerm(rewardAdType, -1.0F, paramsMap));
    }


}
