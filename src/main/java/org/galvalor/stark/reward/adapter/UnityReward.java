/*
 * Adapts the Unity Ads SDK to the RewardAdapter contract for rewarded video. loadAd reads the game
 * id from RewardConfig and the placement, session, timeout and expiry from localExtras. It then
 * commits the GDPR consent flag to Unity metadata, builds a UnityRewardAd and starts its load. The
 * ad registers an SDK listener and arms a timeout on a Handler. It reports once to the adapter
 * listener: loaded when its placement becomes ready, or failed on timeout or SDK error. Later SDK
 * callbacks drive the impression, click, reward and close notifications, and release cancels the
 * timer and detaches the SDK listener.
 */
package org.galvalor.stark.reward.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardAdType;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.config.RewardConfig;
import org.galvalor.stark.reward.stats.RewardReporter;
import org.galvalor.stark.reward.stats.model.RequestInfo;
import org.galvalor.stark.reward.common.Preconditions;
import org.galvalor.stark.reward.common.RewardTerm;

/**
 * Unity
 */

public class UnityReward extends RewardAdapter {
    /**
     * Set only when loadAd gets as far as a non-empty placement id; release() tears it down and
     * sets it back to null.
     */
    private UnityRewardAd ad;

    /**
     * Unity reward
     */
    @Override
    public RewardAdapter loadAd(Context context, Map<String, Object> localExtras, AdapterListener listener) {
        // These checks run outside the try block, so whatever they do on null input is not turned
        // into a listener failure the way later problems are.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            // String.valueOf turns a missing config value into the text "null" rather than null,
            // so gameId itself is never null here.
            String gameId = String.valueOf(RewardConfig.getValue(context, "reward.sdk.unity.gameid"));
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // These unboxing casts throw if a key is absent or holds something other than a Long,
            // and a wrong-typed placement or session id throws likewise; the catch below reports
            // all of these as INVALID_PARAMETER.
            long timeoutDuration = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

            // Unity initializes and shows against an Activity, so any other kind of context fails
            // with CONTEXT_ERROR before anything is created.
            if (!(context instanceof Activity)) {
                listener.onAdFailed(RewardErrorCode.CONTEXT_ERROR);
                return this;
            }

            if (!TextUtils.isEmpty(placementId)) {
                // Consent comes from hasGdprConsent in RewardAdapter and is committed to Unity's
                // MetaData before the ad is built, so it is in place before load() calls into the
                // SDK.
                boolean gdprConsent = hasGdprConsent();
                MetaData gdprMetaData = new MetaData(context);
                gdprMetaData.set("gdpr.consent", gdprConsent);
                gdprMetaData.commit();
                ad = new UnityRewardAd((Activity) context, gameId, placementId, sessionId, listener, timeoutDuration, expireTime);
                ad.load();
            } else {
                if (listener != null) {
                    listener.onAdFailed(RewardErrorCode.INVALID_PARAMETER);
                }
            }

        } catch (Exception e) {
            // This also catches exceptions thrown from inside ad.load(), which are then reported
            // as INVALID_PARAMETER too.
            if (listener != null) {
                listener.onAdFailed(RewardErrorCode.INVALID_PARAMETER);
            }
        }

        return this;
    }

    /**
     * Check the sdk
     */
    @Override
    public boolean isSdkAvailable() {
        try {
            // Class.forName throws when the SDK class is absent, which the catch turns into false;
            // it never returns null, so reaching the return means the class was found.
            Class<?> unityAdsClass = Class.forName("com.unity3d.ads.UnityAds");
            if (unityAdsClass != null) {
                return true;
            }
        } catch (Exception e) {
            // Do Nothing
        }
        return false;
    }

    /**
     * Release the ad
     */
    @Override
    public void release() {
        // Cancelling the timer before destroy keeps a pending timeout from firing a failure after
        // the ad has been released.
        if (ad != null) {
            ad.cancelTimeout();
            ad.destroy();
            ad = null;
        }
    }

    /**
     * Holds one Unity load request and its lifecycle state: destroyed, timedOut and awaitingReady
     * record where the request stands, and listener is nulled once a timeout has been reported so
     * no second outcome reaches it.
     */
    public static class UnityRewardAd extends RewardAd {
        private String gameId;
        private String placementId;
        private boolean destroyed;
        private boolean timedOut;
        private RewardAdapter.AdapterListener listener;
        private Activity activity;
        private RequestInfo reportInfo;
        /**
         * The no-argument Handler binds to the constructing thread's Looper, so that thread must
         * have one, and the timeout task runs on it.
         */
        private Handler timeoutHandler = new Handler();
        private Runnable timeoutTask;
        private long timeoutMillis;
        /**
         * True from load() until the first accepted ready callback, so onReady hands the ad to the
         * listener at most once even if Unity reports readiness repeatedly.
         */
        private boolean awaitingReady;
        private long expireTime;

        public UnityRewardAd(Activity activity, String gameId, String placementId, String session, RewardAdapter.AdapterListener listener, long timeoutDuration, long expireTime) {
            this.activity = activity;
            this.gameId = gameId;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutMillis = timeoutDuration;
            this.expireTime = expireTime;
            // Runs after timeoutMillis unless cancelTimeout removes it first; onTimeout marks the
            // request timed out, reports NETWORK_TIMEOUT and clears the listener, so the check
            // that follows then sees null.
            timeoutTask = new Runnable() {

                /**
                 * Scene timeout
                 */
                @Override
                public void run() {
                    onTimeout();
                    if (UnityRewardAd.this.listener != null) {
                        UnityRewardAd.this.listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        UnityRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(RewardAdType.UNITY_REWARD_VIDEO);
            // Without a session id reportInfo stays null, and reportResult and every
            // RewardReporter call then return without reporting anything.
            if (!TextUtils.isEmpty(session)) {
                reportInfo = new RequestInfo(session);
                reportInfo.placementId = placementId;
                reportInfo.sourceId = RewardAdType.UNITY_REWARD_VIDEO.sourceId;
                reportInfo.timeout = timeoutMillis;
                reportInfo.requestNum = 1;
            }

        }

        /**
         * Ad request started.
         */
        private void load() {
            // Marks the request start under this session and sourceId+placementId, so reportResult
            // can later measure the load duration.
            RewardReporter.reportRequestStart(activity, reportInfo);
            AdsListener adsListener = new AdsListener();
            // Callbacks arrive through the static UnityAds listener; destroy() sets it back to
            // null.
            UnityAds.setListener(adsListener);
            // The flag and timer are set before any initialize call, so a ready callback arriving
            // during initialization is accepted and the timeout covers the whole load.
            awaitingReady = true;
            timeoutHandler.postDelayed(timeoutTask, timeoutMillis);
            // Example: initialized with an ad ready, onReady runs at once and cancels the timer;
            // initialized but not ready, or not initialized at all, both call initialize and wait
            // for onUnityAdsReady.
            if (UnityAds.isInitialized()) {
                if (UnityAds.isReady()) {
                    onReady();
                } else {
                    UnityAds.initialize(activity, gameId, adsListener);
                }
            } else {
                UnityAds.initialize(activity, gameId, adsListener);
            }
        }

        /**
         * Cancel
         */
        private void cancelTimeout() {
            // removeCallbacksAndMessages(null) drops every pending post on this handler, which
            // here is only the timeout task.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Is Unity ready
         */
        @Override
        public boolean isReady() {
            return UnityAds.isReady();
        }

        /**
         * Shows
         */
        @Override
        public void show() {
            // Does nothing when Unity has no ad ready or after destroy has cleared the activity.
            if (UnityAds.isReady() && activity != null) {
                UnityAds.show(activity, placementId);
            }
        }

        /**
         * Destroy
         */
        @Override
        public void destroy() {
            // Setting destroyed and clearing the SDK listener stops further callbacks reaching
            // this ad, and dropping the activity means this object no longer references it.
            destroyed = true;
            UnityAds.setListener(null);
            if (activity != null) {
                activity = null;
            }
        }

        /**
         * Is destroy
         */
        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        /**
         * Ad request timeout
         */
        private void onTimeout() {
            // Setting timedOut makes any later reportResult record NETWORK_TIMEOUT as the result,
            // with the real code passed along as the message.
            timedOut = true;
            if (listener != null) {
                listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * Reported data
         */
        private void reportResult(int reportSourceResult, RewardErrorCode reportErrorCode) {
            if (reportInfo == null) return;

            // Example: if Unity reports SHOW_ERROR after the timer fired, the report carries
            // NETWORK_TIMEOUT as its result and SHOW_ERROR's code as resultMsg.
            if (timedOut) {
                RewardReporter.reportRequestResult(activity, reportInfo, reportSourceResult, RewardErrorCode.NETWORK_TIMEOUT, reportErrorCode.code);
            } else {
                RewardReporter.reportRequestResult(activity, reportInfo, reportSourceResult, reportErrorCode, null);
            }
        }

        /**
         * Records the impression
         */
        @Override
        public void recordImpression() {
            // Reads activity, so this must run before destroy() clears it.
            RewardReporter.reportAdShown(activity.getApplicationContext(), reportInfo, "");
        }

        /**
         * Ad clickes
         */
        @Override
        public void recordClick() {
            RewardReporter.reportAdClicked(activity.getApplicationContext(), reportInfo, "");
        }

        /**
         * When ad is ready, return to the upper layer
         */
        private void onReady() {
            // Requires both a listener and awaitingReady, so nothing is delivered after a timeout
            // has nulled the listener, nor a second time. The timestamp is set and the result
            // reported with fillCount 1 before the listener sees the ad, and the timer is
            // cancelled so it cannot fire a failure after success.
            if (listener != null && awaitingReady) {
                awaitingReady = false;
                setTimestamp(System.currentTimeMillis());
                reportResult(1, RewardErrorCode.RESULT_0K);
                cancelTimeout();
                listener.onAdLoaded(this);
            }
        }

        /**
         * Third party SDK callback.
         */
        private class AdsListener implements IUnityAdsExtendedListener {

            /**
             * Unity is ready
             */
            @Override
            public void onUnityAdsReady(String readyPlacementId) {
                // Unity reports readiness per placement, and ready events for other placements are
                // ignored.
                if (readyPlacementId.equals(placementId)) {
                    onReady();
                }
            }

            /**
             * Start Unity
             */
            @Override
            public void onUnityAdsStart(String startedPlacementId) {
                // Playback starting also cancels the timer, in case it is still pending.
                cancelTimeout();
                notifyAdImpressed(UnityRewardAd.this);
            }

            /**
             * Finished Unity.
             */
            @Override
            public void onUnityAdsFinish(String finishedPlacementId, UnityAds.FinishState finishState) {
                // Only a COMPLETED finish earns the reward, with a default RewardTerm; every other
                // finish state still closes the ad.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    RewardTerm rewardTerm = new RewardTerm();
                    notifyAdRewarded(rewardTerm);
                }
                notifyAdClosed();
            }

            /**
             * When Unity error occurs
             */
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                cancelTimeout();
                RewardErrorCode errorCode;
                // Each Unity error maps onto the RewardErrorCode of the same name, and any other
                // value becomes UNSPECIFIED.
                switch (unityAdsError) {
                    case NOT_INITIALIZED:
                        errorCode = RewardErrorCode.NOT_INITIALIZED;
                        break;
                    case INITIALIZE_FAILED:
                        errorCode = RewardErrorCode.INITIALIZE_FAILED;
                        break;
                    case INVALID_ARGUMENT:
                        errorCode = RewardErrorCode.INVALID_ARGUMENT;
                        break;
                    case VIDEO_PLAYER_ERROR:
                        errorCode = RewardErrorCode.VIDEO_PLAYER_ERROR;
                        break;
                    case INIT_SANITY_CHECK_FAIL:
                        errorCode = RewardErrorCode.INIT_SANITY_CHECK_FAIL;
                        break;
                    case AD_BLOCKER_DETECTED:
                        errorCode = RewardErrorCode.AD_BLOCKER_DETECTED;
                        break;
                    case FILE_IO_ERROR:
                        errorCode = RewardErrorCode.FILE_IO_ERROR;
                        break;
                    case DEVICE_ID_ERROR:
                        errorCode = RewardErrorCode.DEVICE_ID_ERROR;
                        break;
                    case SHOW_ERROR:
                        errorCode = RewardErrorCode.SHOW_ERROR;
                        break;
                    case INTERNAL_ERROR:
                        errorCode = RewardErrorCode.INTERNAL_ERROR;
                        break;
                    default:
                        errorCode = RewardErrorCode.UNSPECIFIED;
                        break;
                }

                // fillCount 0 marks the failure in the report. The listener is not cleared here;
                // after a timeout it is already null, so the error is reported but not passed on.
                reportResult(0, errorCode);
                if (listener != null) {
                    listener.onAdFailed(errorCode);
                }
            }

            /**
             * Unity clieked
             */
            @Override
            public void onUnityAdsClick(String clickedPlacementId) {
                notifyAdClicked(UnityRewardAd.this);
            }

            /**
             * Change state
             */
            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

            }

        }
    }
}
