// Stand-in for the DU ad platform SDK, which can't be had here: only the members this project calls.
package com.duapps.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.ad.base.DuAdNetwork;

public class InterstitialAd {
    public static final int NO_FILL = 1001;

    private final Context context;
    private final int pid;
    private InterstitialListener listener;
    private boolean loaded;
    private FrameLayout frame;
    private boolean destroyed;

    public InterstitialAd(Context context, int pid) {
        this.context = context;
        this.pid = pid;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean fill = DuAdNetwork.isRecorded(pid);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            loaded = fill;
            InterstitialListener l = listener;
            if (l == null) {
                return;
            }
            if (fill) {
                l.onAdReceive();
            } else {
                l.onAdFail(NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded || !(context instanceof Activity)) {
            return;
        }
        loaded = false;
        Activity activity = (Activity) context;
        FrameLayout shown = new FrameLayout(activity);
        shown.setBackgroundColor(Color.parseColor("#1B5E20"));
        shown.setClickable(true);

        Button close = new Button(activity);
        close.setText("Close");
        close.setBackgroundColor(Color.parseColor("#F1F8E9"));
        close.setTextColor(Color.parseColor("#212121"));
        close.setOnClickListener(v -> removeFrame(shown));
        shown.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        shown.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        activity.addContentView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame = shown;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        if (frame != null) {
            removeFrame(frame);
        }
    }

    private void removeFrame(FrameLayout shown) {
        ViewGroup parent = (ViewGroup) shown.getParent();
        if (parent != null) {
            parent.removeView(shown);
        }
        if (frame == shown) {
            frame = null;
        }
    }

}
