/*
 * Builds and sends the events of one native ad: callers create an event with its id and track key,
 * add request info, ad and extra through the chained setters, then call sendTo. sendTo marks the
 * event's time in EventTimer, fills a bundle with whichever fields are set, adds the subclass's
 * take when it is positive, and lets the subclass pick the reporter method. The setters must run
 * before sendTo, since the fields are read only then.
 */
package org.galvalor.stark.bodensee.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.reward.stats.EventTimer;
import org.galvalor.stark.reward.stats.ReportManager;

/**
 * An event of one native ad, named by its track key. Sending it marks its time under the track
 * key; TrackCleaner drops those marks.
 */
public abstract class TrackEvent {
    final int eventId;
    final String trackKey;
    RequestParameters requestParameters;
    String sourceId;
    private String mid;
    private StaticNativeAd ad;
    private String extra;

    TrackEvent(int eventId, String trackKey) {
        this.eventId = eventId;
        this.trackKey = trackKey;
    }

    public TrackEvent setRequestInfo(RequestParameters requestParameters, String sourceId, String mid) {
        this.requestParameters = requestParameters;
        this.sourceId = sourceId;
        this.mid = mid;
        return this;
    }

    public TrackEvent setAd(StaticNativeAd ad) {
        this.ad = ad;
        return this;
    }

    public TrackEvent setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Milliseconds since the event this one follows, or 0 when unknown.
     */
    abstract long take();

    abstract void report(ReportManager.Reporter reporter, Context context, Bundle bundle);

    public void sendTo(ReportManager.Reporter reporter, Context context) {
        // Marking first means this event's own mark exists when take runs; ClickEvent's take asks
        // for the span from the impression mark to the click mark.
        EventTimer.getInstance().mark(trackKey, eventId);
        Bundle bundle = new Bundle();
        bundle.putString("track_key_s", trackKey);
        if (requestParameters != null) {
            bundle.putString("ad_unit_id_s", requestParameters.adUnitId);
            bundle.putString("placement_id_s", requestParameters.placementId);
        }
        if (!TextUtils.isEmpty(sourceId)) {
            bundle.putString("source_id_s", sourceId);
        }
        if (!TextUtils.isEmpty(mid)) {
            bundle.putString("ad_id_s", mid);
        }
        if (ad != null) {
            bundle.putString("style_s", ad.isBannerType() ? "banner" : "native");
        }
        if (extra != null) {
            bundle.putString("extra_s", extra);
        }
        // Only a positive take is added, so 0 for unknown, and a negative span, leave take_l out.
        long take = take();
        if (take > 0) {
            bundle.putLong("take_l", take);
        }
        report(reporter, context, bundle);
    }
}
