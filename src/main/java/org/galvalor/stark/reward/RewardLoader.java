/*
 * Public entry point for loading reward ads. The Builder parses term configs and per-type expiry
 * settings, fills in missing priorities, and attaches an expire time extra to each term. It then
 * sorts the terms by priority and wraps them in a RewardAdLoader. start and setListener only
 * forward to that loader.
 */
package org.galvalor.stark.reward;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.reward.common.PlacementTimeoutParser;
import org.galvalor.stark.reward.common.RewardConfigParser;
import org.galvalor.stark.reward.listener.RewardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RewardLoader {

    private RewardAdLoader loader;

    RewardLoader (RewardAdLoader l) {
        loader = l;
    }

    public void start () {
        loader.start();
    }

    public void setListener(RewardListener listener) {
        loader.setListener(listener);
    }

    public static class Builder {

        private Context context;
        private String placementId;

        private Activity activity;

        private HashMap<String, Long> expireTimes;
        public List<AdTerm> terms;
        private long expireTime;
        private long timeout;

        public Builder (Context context, String placementId) {
            this.terms = new ArrayList<>();
            // Default expiry is 3600000 ms, one hour, used when no per-type value applies.
            this.expireTime = 60 * 60 * 1000;
            this.expireTimes = new HashMap<>();
            this.context = context;
            this.placementId = placementId;
        }

        /**
         * Each call appends parsed terms, but the timeout is overwritten, so the last call's value
         * is the load timeout for the whole loader.
         */
        public Builder addTerm (String config, long timeout) {
            this.timeout = timeout;
            RewardConfigParser.parseRewards(this.terms, config, timeout);
            return this;
        }


        public Builder setExpireTime(String expireTime) {
            // Fills expireTimes. build() looks it up by each term's type key.
            PlacementTimeoutParser.parseTimeouts(expireTimes, expireTime, 60);
            return this;
        }


        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }


        /**
         * The term list is handed to the loader as is, so terms added later through the public
         * field still reach it.
         */
        public RewardLoader build() {
            for (int i = 0; i < terms.size(); ++i) {
                AdTerm adItem = terms.get(i);
                float priority = adItem.getPriority();
                // A negative priority becomes the count of terms from this one to the end. With 3
                // such terms the first gets 3, the second 2 and the third 1, so after the
                // descending sort they keep their parse order.
                if (priority < 0) {
                    adItem.setPriority(terms.size() - i);
                }
                long preSetTimeout = 0;
                if (expireTimes.containsKey(adItem.getType().key)) {
                    preSetTimeout = expireTimes.get(adItem.getType().key);
                }

                // A per-type value of 0 or less, or a missing one, falls back. Facebook reward
                // video then gets 2700000 ms, and every other type gets the builder default.
                if (preSetTimeout > 0) {
                    adItem.putExtra("key_interstitial_expire_time", preSetTimeout);

                } else {
                    if (adItem.getType() == RewardAdType.FACEBOOK_REWARD_VIDEO) {
                        adItem.putExtra("key_interstitial_expire_time", 2700000L);
                    } else {
                        adItem.putExtra("key_interstitial_expire_time", expireTime);
                    }

                }
            }
            //sort with priority from high to low
            Collections.sort(terms, new Comparator<AdTerm>() {

                @Override
                public int compare(AdTerm lhs, AdTerm rhs) {
                    // Comparing rhs to lhs orders priorities from high to low. Collections.sort is
                    // stable, so equal priorities keep their list order.
                    return Float.valueOf(rhs.getPriority()).compareTo(lhs.getPriority());
                }
            });



            return new RewardLoader(new RewardAdLoader(context, activity, terms, placementId, timeout));
        }
    }

}
