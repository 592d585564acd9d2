// Stand-in for the DU ad platform SDK, which can't be had here: only the members this project calls.
package com.duapps.ad.base;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

public class DuAdNetwork {
    private static final Set<String> recorded = new HashSet<>();

    private DuAdNetwork() {
    }

    /** json is like {"native":[{"pid":"135921"},{"pid":"135922"}]}; replaces the recorded placement ids. */
    public static synchronized void init(Context context, String json) {
        recorded.clear();
        if (json == null) {
            return;
        }
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            return;
        }
        JsonObject object = root.getAsJsonObject();
        if (!object.has("native") || !object.get("native").isJsonArray()) {
            return;
        }
        JsonArray placements = object.getAsJsonArray("native");
        for (JsonElement e : placements) {
            if (e.isJsonObject() && e.getAsJsonObject().has("pid")) {
                recorded.add(e.getAsJsonObject().get("pid").getAsString());
            }
        }
    }

    /** Stand-in only: whether pid was recorded by the last init. */
    public static synchronized boolean isRecorded(int pid) {
        return recorded.contains(String.valueOf(pid));
    }
}
