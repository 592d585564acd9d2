/*
 * Holds one loaded native ad for the network adapters, which subclass it and override the empty
 * hooks for preparing views, recording impressions and clicks, and clearing. Adapters call
 * notifyAdImpressed to turn isImpressionRecorded true, which ImpressionTracker reads so each
 * impression is recorded once.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.List;
import java.util.UUID;

/**
 * A loaded native ad of one network. Its track key names it in tracking.
 */
public abstract class StaticNativeAd {
    /**
     * A random UUID per instance, so two ads of the same placement still get separate track keys
     * and separate EventTimer marks.
     */
    private final String trackKey = UUID.randomUUID().toString();
    private RequestParameters requestParameter;
    private Object contentObject;
    private boolean impressionRecorded;

    public final void setRequestParameter(RequestParameters requestParameter) {
        this.requestParameter = requestParameter;
    }

    public final void setContentObject(Object contentObject) {
        this.contentObject = contentObject;
    }

    public final String getTrackKey() {
        return trackKey;
    }

    protected final void notifyAdImpressed() {
        impressionRecorded = true;
    }

    public final boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    public void prepare(StaticNativeViewHolder staticNativeViewHolder) {
    }

    public void prepare(StaticNativeViewHolder staticNativeViewHolder, List<View> clickViews) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public void recordImpression(View view) {
    }

    public void recordClick() {
    }

    public boolean isBannerType() {
        return false;
    }
}
