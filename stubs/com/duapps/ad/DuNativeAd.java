// Stand-in for the DU ad platform SDK, which can't be had here: only the members this project calls.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.base.DuAdNetwork;

public class DuNativeAd {
    public static final int NO_FILL = 1001;

    private final int pid;
    private DuAdListener listener;
    private boolean destroyed;

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fill is only whether init recorded pid, with no server request as the real SDK makes.
     */
    public void load() {
        boolean fill = DuAdNetwork.isRecorded(pid);
        new Handler(Looper.getMainLooper()).post(() -> {
            DuAdListener l = listener;
            if (destroyed || l == null) {
                return;
            }
            if (fill) {
                l.onAdLoaded(this);
            } else {
                l.onError(this, NO_FILL);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
