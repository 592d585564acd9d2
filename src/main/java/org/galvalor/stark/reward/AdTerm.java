/*
 * Describes one ad source to try: its network type, its priority for ordering, and a map of extras
 * that is passed to the adapter. setSessionId also copies the session id into the extras so the
 * adapter can see it.
 */
package org.galvalor.stark.reward;

import java.util.HashMap;
import java.util.Map;

public class AdTerm {
    private float priority;
    private String sessionId;
    private Map<String, Object> extras;
    private RewardAdType type;

    public AdTerm() {
        extras = new HashMap<String, Object>();
    }

    /**
     * The caller's entries are copied into a new map, so later changes to the caller's map do not
     * reach this term.
     */
    public AdTerm(RewardAdType type, float priority, Map<String, Object> extras) {
        this.extras = new HashMap<String, Object>();
        this.type = type;
        this.extras.putAll(extras);
        setPriority(priority);
    }


    public void setPriority(float priority) {
        this.priority = priority;
    }

    public float getPriority() {
        return priority;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public RewardAdType getType() {
        return type;
    }

    /**
     * Returns the live map, so changes made through it change this term.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * An existing "session_id" extra wins. For example, if the extras already hold "abc",
     * setSessionId("xyz") updates the field but leaves the map at "abc".
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        if (null != extras && !extras.containsKey("session_id")) {
            extras.put("session_id", sessionId);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
