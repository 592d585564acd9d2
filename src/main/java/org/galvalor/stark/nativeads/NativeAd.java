package org.galvalor.stark.nativeads;

/**
 * A loaded native ad as the game sees it.
 */
public class NativeAd {
    private final CustomEventNative adapter;
    private final StaticNativeAd staticNativeAd;

    NativeAd(CustomEventNative adapter, StaticNativeAd staticNativeAd) {
        this.adapter = adapter;
        this.staticNativeAd = staticNativeAd;
    }

    public boolean isRecordedImpression() {
        return staticNativeAd.isImpressionRecorded();
    }

    /**
     * Binds the ad to the binder's views; its impression is recorded once they are shown.
     */
    public void prepare(ViewBinder viewBinder) {
        staticNativeAd.prepare(StaticNativeViewHolder.fromViewBinder(viewBinder));
    }

    /**
     * Releases the ad through its adapter.
     */
    public void destroy() {
        adapter.destroy();
    }
}
