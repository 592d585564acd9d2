/*
 * Turns an AdTerm into a live adapter. It looks up a registered adapter by the term type's adapter
 * key and, if that adapter is available, asks it for a new instance built from the term's extras.
 * Every failure is reported to the listener and returns null.
 */
package org.galvalor.stark.reward;

import android.content.Context;

import org.galvalor.stark.reward.adapter.RewardAdapterRegistry;

class RewardAdCreator {

    public static RewardAdapter createAdapter(Context context, AdTerm term, RewardAdapter.AdapterListener adapterListener) {
        RewardAdapter adapter = null;
        try {
            String tag = "";
            // A null term or type leaves the lookup key empty.
            if (term != null && term.getType() != null) {
                tag = term.getType().adapterKey;
            }
            adapter = RewardAdapterRegistry.getAdapter(tag);
        } catch (Exception e) {
            // An exception thrown during the lookup is reported as REWARD_ADAPTER_NOT_FOUND, the
            // same as a missing adapter.
            adapterListener.onAdapterError(RewardErrorCode.REWARD_ADAPTER_NOT_FOUND);
            return null;
        }
        try {
            if (adapter == null || !adapter.isAvailable()) {
                adapterListener.onAdapterError(RewardErrorCode.REWARD_ADAPTER_NOT_FOUND);
                return null;
            }

            return adapter.newAdapter(context, term.getExtras(), adapterListener);
        } catch (Exception e) {
            // Only an exception from the availability check or from instance creation is reported
            // as UNSPECIFIED.
            adapterListener.onAdapterError(RewardErrorCode.UNSPECIFIED);
            return null;
        }
    }


}
