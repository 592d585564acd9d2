/*
 * Base class for a loaded reward ad. Subclasses report events through the protected notify
 * methods, which forward them to the single registered listener. Impressions and clicks are also
 * recorded through the abstract hooks, at most once per ad. The load timestamp and expiry window,
 * both in milliseconds, let isExpired tell whether the ad is too old to show.
 */
package org.galvalor.stark.reward;

import android.support.annotation.Nullable;

import org.galvalor.stark.reward.common.RewardTerm;

public abstract class RewardAd {

    public interface RewardEventListener {
        void onRewardAdImpression(RewardAd rewardAd);

        void onRewardAdClicked(RewardAd rewardAd);

        void onRewardAdClosed();

        void onRewarded(RewardTerm rewardTerm);


    }

    private RewardAdType customEventType;
    private boolean mImpressionRecorded;
    private boolean mClickRecorded;

    private boolean isShown;


    protected final void setCustomEventType(RewardAdType type) {
        this.customEventType = type;
    }

    public final RewardAdType getCustomEventType() {
        return customEventType;
    }

    public abstract void recordImpression();

    public abstract void recordClick();

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    public abstract boolean isDestroy();

    private RewardEventListener eventListener;

    public void setAdEventListener(RewardEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * The listener is called on every impression, but recordImpression runs only for the first
     * one, guarded by the flag. isShown is set only when a listener is attached.
     */
    protected final void notifyAdImpressed(RewardAd rewardAd) {
        if (eventListener != null) {
            eventListener.onRewardAdImpression(rewardAd);
            setIsShown(true);
        }
        if (!isImpressionRecorded()) {
            setImpressionRecorded();
            recordImpression();
        }
    }

    protected void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    /**
     * Same pattern as impressions: every click reaches the listener, and recordClick runs only on
     * the first click.
     */
    protected final void notifyAdClicked(RewardAd rewardAd) {
        if (eventListener != null) {
            eventListener.onRewardAdClicked(rewardAd);
        }
        if (!isClickRecorded()) {
            setClickRecorded();
            recordClick();
        }
    }

    protected final void notifyAdClosed() {
        if (eventListener != null) {
            eventListener.onRewardAdClosed();
        }
    }

    protected final void notifyAdRewarded(RewardTerm rewardTerm) {
        if (eventListener != null) {
            eventListener.onRewarded(rewardTerm);
        }
    }

    private long mExpireTime;
    private long mTimestamp;

    /**
     * Milliseconds, since isExpired compares it with a difference between System.currentTimeMillis
     * values.
     */
    protected final void setExpireTime(@Nullable long time) {
        mExpireTime = time;
    }

    protected final void setTimestamp(@Nullable long timestamp) {
        this.mTimestamp = timestamp;
    }

    public boolean isShown() {
        return isShown;
    }

    @Nullable
    public long getExpireTime() {
        return mExpireTime;
    }

    /**
     * isExpired return if ad is expired after it`s loaded.
     *
     * @return Boolean
     */
    public boolean isExpired() {
        // A clock earlier than the load time counts as expired. Example: timestamp 1000 and expire
        // time 3600000; at now = 3601001 the gap is 3600001, which is greater, so the ad is
        // expired. With both fields still 0, any positive gap is expired.
        long now = System.currentTimeMillis();
        if (now < mTimestamp) {
            return true;
        }
        long gap = now - mTimestamp;
        if (gap > mExpireTime) {
            return true;
        }
        return false;
    }

    public final boolean isImpressionRecorded() {
        return mImpressionRecorded;
    }

    public final void setImpressionRecorded() {
        mImpressionRecorded = true;
    }

    public final boolean isClickRecorded() {
        return mClickRecorded;
    }

    public final void setClickRecorded() {
        mClickRecorded = true;
    }
}
