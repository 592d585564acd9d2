package com.sylatec.reward;

import android.content.Context;

import com.sylatec.RewardConfig;

import org.galvalor.stark.reward.RewardLoader;

/**
 * Loads one rewarded ad for a resolved placement through the waterfall of the game's settings.
 * RewardLoadListener caches the result and clears the loading flag.
 */
class RewardPreLoadTask implements Runnable {
    final RewardManager manager;
    final Context context;
    final String placement;

    RewardPreLoadTask(RewardManager manager, Context context, String placement) {
        this.manager = manager;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run() {
        RewardConfig config = RewardConfig.getInstance(context);
        RewardLoader loader = new RewardLoader.Builder(context, placement)
                .addTerm(config.getTerms(placement), config.getTimeout(placement))
                .setExpireTime(config.getExpireTime(placement))
                .setActivity(RewardAdCache.getInstance().getActivity())
                .build();
        loader.setListener(new RewardLoadListener(this));
        loader.start();
    }
}
