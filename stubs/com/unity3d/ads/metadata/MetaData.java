// Stand-in for the Unity Ads 3 SDK, which can't be had here: only the members this project calls.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new LinkedHashMap<>();

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        synchronized (COMMITTED) {
            COMMITTED.putAll(entries);
        }
    }

    /** Read-only view of everything committed so far (stand-in only, for tests). */
    public static Map<String, Object> getCommitted() {
        return Collections.unmodifiableMap(COMMITTED);
    }
}
