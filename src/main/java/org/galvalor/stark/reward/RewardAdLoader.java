/*
 * Runs one reward-ad load by trying the terms in list order until one adapter reports a loaded ad.
 * Each adapter error moves on to the next term, and the last term's error becomes the final
 * failure. A Handler-based timeout ends the load, and destroy cancels it. Context and Activity are
 * held weakly. Once the Context is collected, getContext destroys the loader. The session is
 * reported to RewardReporter at start and once at finish.
 */
package org.galvalor.stark.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.galvalor.stark.reward.common.Preconditions;
import org.galvalor.stark.reward.listener.RewardListener;
import org.galvalor.stark.reward.stats.RewardReporter;
import org.galvalor.stark.reward.stats.model.RewardLogRecord;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

class RewardAdLoader {
    private WeakReference<Activity> activityRef;
    private WeakReference<Context> contextRef;
    private RewardListener listener;
    private List<AdTerm> terms;
    private boolean loading;
    private RewardAdapter currentAdapter;
    private int termIndex;
    private long timeout;
    private boolean cancelled;
    private TimeoutHandler timeoutHandler;
    private String placementId;

    private String requestId;

    private RewardLogRecord logRecord;



    /**
     * One random request id serves as the log record key and as each term's session id. The
     * Activity may be null; only some ad types need it.
     */
    public RewardAdLoader(Context context, Activity activity, List<AdTerm> terms, String placementId, long timeout) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        contextRef = new WeakReference<Context>(context);
        this.placementId = placementId;
        this.terms = terms;
        this.activityRef = new WeakReference<Activity>(activity);
        this.timeout = timeout;
        timeoutHandler = new TimeoutHandler();
        requestId = UUID.randomUUID().toString();
        logRecord = new RewardLogRecord(requestId);
        logRecord.unitId = placementId;
        logRecord.status = 1;
        logRecord.attempts = 0;
        logRecord.elapsedTime = 0;
        logRecord.rewarded = false;
        logRecord.closed = false;
    }

    /**
     * Ignored while a load is running. reset rewinds to the first term, and an empty term list
     * fails at once with INVALID_PARAMETER.
     */
    public void start() {
        if (!loading) {
            RewardReporter.reportSessionStart(contextRef.get(), logRecord);
            reset();
            if (terms.size() > 0) {
                loading = true;
                loadNextTerm();
            } else {
                notifyFailure(RewardErrorCode.INVALID_PARAMETER);
            }
        }
    }

    private void loadNextTerm() {
        Context context = getContext();
        if (context == null) {
            notifyFailure(RewardErrorCode.NULL_CONTEXT);
            stopTimers();
            return;
        }
        // The index moves past this term before its adapter exists, so termIndex always counts the
        // terms already consumed. onAdapterError uses that count to know whether any term remains.
        AdTerm adConfig = terms.get(termIndex++);

        // For Unity and AdColony types a missing Activity ends the whole load, not just this term.
        if (RewardAdType.UNITY_REWARD_VIDEO == adConfig.getType() || RewardAdType.ADCOLONY_REWARD_VIDEO == adConfig.getType()) {
            if (activityRef.get() == null) {
                notifyFailure(RewardErrorCode.ACTIVITY_ERROR);
                stopTimers();
                return;
            }
        }

        try {
            adConfig.setSessionId(requestId);

            if (RewardAdType.UNITY_REWARD_VIDEO == adConfig.getType() || RewardAdType.ADCOLONY_REWARD_VIDEO == adConfig.getType()) {
                if (activityRef.get() == null && context == null) {
                    notifyFailure(RewardErrorCode.NULL_CONTEXT);
                    stopTimers();
                    return;
                }
                // These types receive the Activity as their Context.
                currentAdapter = RewardAdCreator.createAdapter(activityRef.get(), adConfig, adapterListener);
            } else {
                currentAdapter = RewardAdCreator.createAdapter(context, adConfig, adapterListener);
            }
        } catch (Exception e) {
            notifyFailure(RewardErrorCode.UNSPECIFIED);
        }
        // The timeout is armed for each term while the load goes on, replacing a pending one, so
        // only one is pending. A timeout of 0 or less means no timeout.
        if (timeout > 0 && loading) {
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, timeout);
        }
    }

    private void reset() {
        termIndex = 0;
        cancelled = false;
    }

    private void stopTimers() {
        timeoutHandler.removeCallbacksAndMessages(null);
        loading = false;
    }

    /**
     * Example with 3 terms: after the third term is taken, termIndex is 3, and since 3 is not
     * greater than 3 the reason is reported as final. Otherwise the pending timeout is cleared,
     * and loadNextTerm arms a new one.
     */
    private void onAdapterError(RewardErrorCode reason) {
        if (terms.size() > termIndex) {
            timeoutHandler.removeMessages(0);
            loadNextTerm();
        } else {
            notifyFailure(reason);
            stopTimers();
        }
    }

    /**
     * Callbacks from the current adapter. Errors that arrive after cancellation are dropped.
     */
    RewardAdapter.AdapterListener adapterListener = new RewardAdapter.AdapterListener() {
        @Override
        public void onAdapterError(RewardErrorCode reason) {
            if (!cancelled) {
                RewardAdLoader.this.onAdapterError(reason);
            }
        }

        @Override
        public void onAdLoaded(final RewardAd rewardAd) {
            // Timers stop before anything else, so the timeout cannot fire after a success. The
            // success is logged before the ad is delivered.
            stopTimers();
            logSuccess();
            Context cxt = getContext();
            if (cxt == null) {
                notifyFailure(RewardErrorCode.NULL_CONTEXT);
                return;
            }
            if (!cancelled) {
                if (listener != null) {
                    listener.onAdLoaded(rewardAd);
                }
            }
        }
    };

    void setListener(RewardListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping the listener means an ad that loads after the timeout is not delivered unless
     * setListener is called again.
     */
    private void onTimeout() {
        loading = false;
        notifyFailure(RewardErrorCode.NETWORK_TIMEOUT);
        listener = null;
    }

    /**
     * Releases the current adapter first, then marks the loader cancelled and stops the timers.
     * After this no result reaches a listener.
     */
    void destroy() {
        clearListeners();
        if (currentAdapter != null) {
            currentAdapter.destroy();
            currentAdapter = null;
        }
        // LOADER_CANCEL is logged only for a load still in progress whose Context is still there.
        // It must come before cancelled is set and the context is cleared, because logFailure
        // skips once either happens, and a collected Context would bring logFailure back here.
        if (loading && !cancelled && contextRef.get() != null) {
            logFailure(RewardErrorCode.LOADER_CANCEL);
        }
        contextRef.clear();
        cancelled = true;
        stopTimers();
    }

    private void clearListeners() {
        if (listener != null) {
            listener = null;
        }

        if (adapterListener != null) {
            adapterListener = null;
        }
    }

    /**
     * The caller hears first, then the failure is logged; the log step is skipped once cancelled
     * or when the Context is gone.
     */
    private void notifyFailure(RewardErrorCode reason) {
        if (listener != null) {
            listener.onAdFailed(reason);
        }
        logFailure(reason);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that builds it, so the
     * loader must be built on a thread with a Looper. Any message it receives counts as a timeout.
     */
    class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            onTimeout();
        }
    }

    private void logSuccess() {
        Context context = getContext();
        if (context == null || cancelled) {
            return;
        }
        // Status 1 with RESULT_0K marks success; logFailure uses status 0 with the reason.
        RewardReporter.reportSessionFinish(context, logRecord, 1, RewardErrorCode.RESULT_0K);
    }

    private void logFailure(RewardErrorCode reason) {
        Context context = getContext();
        if (context == null || cancelled) {
            return;
        }
        RewardReporter.reportSessionFinish(context, logRecord, 0, reason);
    }

    /**
     * Has a side effect: a collected Context destroys the loader, so after a null return cancelled
     * is true and further logging is skipped.
     */
    private Context getContext() {
        Context context = contextRef.get();
        if (context == null) {
            destroy();
        }
        return context;
    }

}
