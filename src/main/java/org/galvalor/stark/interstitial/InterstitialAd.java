package org.galvalor.stark.interstitial;

import android.content.Context;

import com.duapps.ad.InterstitialListener;

import org.galvalor.stark.interstitial.listener.InterstitialAdListener;
import org.galvalor.stark.nativeads.adapter.DapNative;

/**
 * One DAP interstitial for a placement id. It expires an hour after it loaded.
 */
public class InterstitialAd {

    private static final long EXPIRE_TIME = 60 * 60 * 1000;

    private final Context context;
    private final String placementId;
    private com.duapps.ad.InterstitialAd interstitial;
    private InterstitialAdListener listener;
    private long timestamp;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the placement with the network as the DAP adapters do, then loads. The result
     * reaches the listener once.
     */
    public void load() {
        int pid;
        try {
            pid = Integer.parseInt(placementId);
        } catch (NumberFormatException e) {
            notifyError(InterstitialErrorCode.INVALID_PARAMETER);
            return;
        }
        DapNative.initDap(context, placementId);
        interstitial = new com.duapps.ad.InterstitialAd(context, pid);
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdReceive() {
                timestamp = System.currentTimeMillis();
                if (listener != null) {
                    listener.onInterstitialAdLoaded(InterstitialAd.this);
                    listener = null;
                }
            }

            @Override
            public void onAdFail(int errorCode) {
                notifyError(InterstitialErrorCode.NETWORK_NO_FILL);
            }
        });
        interstitial.load();
    }

    private void notifyError(InterstitialErrorCode errorCode) {
        if (listener != null) {
            listener.onInterstitialAdError(errorCode);
            listener = null;
        }
    }

    /**
     * Puts the loaded interstitial over the activity it was loaded with.
     */
    public void show() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    /**
     * An ad that never loaded, or loaded more than an hour ago, is expired.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        return now < timestamp || now - timestamp > EXPIRE_TIME;
    }

    public void destroy() {
        listener = null;
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }
}
