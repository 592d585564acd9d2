package org.galvalor.stark.reward.stats;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times between events of one session, in milliseconds. A key separates the marks of several
 * sources in one session.
 */
public class EventTimer {

    private static final EventTimer INSTANCE = new EventTimer();

    private final Map<String, Map<Integer, Long>> marks = new HashMap<>();

    public static EventTimer getInstance() {
        return INSTANCE;
    }

    public void mark(String session, int event) {
        mark(session, event, "");
    }

    public synchronized void mark(String session, int event, String key) {
        String name = session + "\n" + key;
        if (!marks.containsKey(name)) {
            marks.put(name, new HashMap<Integer, Long>());
        }
        marks.get(name).put(event, SystemClock.elapsedRealtime());
    }

    public long getDuration(String session, int from, int to) {
        return getDuration(session, from, to, "");
    }

    /**
     * The time from the mark of from to the mark of to, or 0 when either is missing.
     */
    public synchronized long getDuration(String session, int from, int to, String key) {
        Map<Integer, Long> times = marks.get(session + "\n" + key);
        if (times == null || !times.containsKey(from) || !times.containsKey(to)) {
            return 0;
        }
        return times.get(to) - times.get(from);
    }

    public void remove(String session, int event) {
        remove(session, event, "");
    }

    public synchronized void remove(String session, int event, String key) {
        Map<Integer, Long> times = marks.get(session + "\n" + key);
        if (times != null) {
            times.remove(event);
        }
    }

    public synchronized void clear(String session, String key) {
        marks.remove(session + "\n" + key);
    }
}
