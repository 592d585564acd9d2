package org.galvalor.stark.bodensee;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * When each source of an ad unit last loaded, keyed by the source's id and placement id.
 */
public class TrackManager {
    private static final TrackManager INSTANCE = new TrackManager();

    private final Map<String, Map<String, Long>> loadTimes = new HashMap<>();

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void markLoad(String adUnitId, String key) {
        if (!loadTimes.containsKey(adUnitId)) {
            loadTimes.put(adUnitId, new HashMap<String, Long>());
        }
        loadTimes.get(adUnitId).put(key, SystemClock.elapsedRealtime());
    }

    /**
     * The load time, or null when none is tracked.
     */
    public synchronized Long getLoadTime(String adUnitId, String key) {
        Map<String, Long> times = loadTimes.get(adUnitId);
        return times == null ? null : times.get(key);
    }

    public synchronized void remove(String adUnitId, String key) {
        Map<String, Long> times = loadTimes.get(adUnitId);
        if (times != null) {
            times.remove(key);
        }
    }
}
