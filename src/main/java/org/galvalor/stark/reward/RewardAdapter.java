package org.galvalor.stark.reward;

import android.content.Context;

import java.util.Map;

/**
 * Base of the network adapters. A subclass loads one ad and reports it through its AdapterListener.
 */
public abstract class RewardAdapter {

    public interface AdapterListener {
        void onAdapterError(RewardErrorCode reason);

        void onAdLoaded(RewardAd rewardAd);

        default void onAdFailed(RewardErrorCode reason) {
            onAdapterError(reason);
        }
    }

    private static boolean gdprConsent;

    /**
     * Records the user's GDPR consent; the host app calls it. Without it there is no consent.
     */
    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    protected final boolean hasGdprConsent() {
        return gdprConsent;
    }

    public abstract RewardAdapter loadAd(Context context, Map<String, Object> localExtras, AdapterListener listener);

    public abstract boolean isSdkAvailable();

    public abstract void release();

    final boolean isAvailable() {
        return isSdkAvailable();
    }

    final RewardAdapter newAdapter(Context context, Map<String, Object> localExtras, AdapterListener listener) {
        return loadAd(context, localExtras, listener);
    }

    final void destroy() {
        release();
    }
}
