// Stand-in for the DU ad platform SDK, which can't be had here: only the members this project calls.
package com.duapps.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.ad.base.DuAdNetwork;

public class BannerAdView extends FrameLayout {
    private final int pid;
    private BannerListener listener;
    private BannerCloseStyle closeStyle;
    private boolean destroyed;

    public BannerAdView(Context context, int pid, int count, BannerListener listener) {
        super(context);
        this.pid = pid;
        this.listener = listener;
        setOnClickListener(v -> {
            BannerListener l = this.listener;
            if (l != null) {
                l.onClick();
            }
        });
    }

    public void setCloseStyle(BannerCloseStyle closeStyle) {
        this.closeStyle = closeStyle;
    }

    /**
     * Fill is whether pid was recorded, checked when the posted task runs. A plain 50 dp
     * placeholder stands in for the creative the real SDK fetches.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            BannerListener l = listener;
            if (DuAdNetwork.isRecorded(pid)) {
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setBackgroundColor(Color.parseColor("#1565C0"));
                placeholder.setTextColor(Color.WHITE);
                placeholder.setGravity(Gravity.CENTER);
                int height = (int) (50 * getResources().getDisplayMetrics().density);
                addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                if (l != null) {
                    l.onAdLoaded();
                }
            } else if (l != null) {
                l.onError("no fill for " + pid);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
