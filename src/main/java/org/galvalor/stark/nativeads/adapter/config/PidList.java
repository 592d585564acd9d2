/*
 * Holds a list of placement ids that Gson reads from the "native" key. addPid builds the list on
 * first use and appends an id only if no entry already has it. toString joins the entries, one per
 * line.
 */
package org.galvalor.stark.nativeads.adapter.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PidList implements Serializable {

    @SerializedName("native")
    private List<Pid> pids;

    /**
     * Creates the list if it is absent. Null entries are skipped during the scan, and
     * TextUtils.equals counts two nulls as equal, so a second null id is rejected. Returns true
     * only when a new entry was appended.
     */
    public boolean addPid(String pid) {
        if (pids == null) {
            pids = new ArrayList<>();
        }
        boolean isNewPid = true;
        if (!pids.isEmpty()) {
            for (Pid tmpPid : pids) {
                if (tmpPid == null) {
                    continue;
                }
                if (TextUtils.equals(tmpPid.getPid(), pid)) {
                    isNewPid = false;
                    break;
                }
            }
        }

        if (isNewPid) {
            Pid pidObj = new Pid();
            pidObj.setPid(pid);
            pids.add(pidObj);
        }
        return isNewPid;
    }

    @Override
    public String toString() {
        // Returns null instead of an empty string when the list is missing or empty.
        if (pids != null && !pids.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Pid pid : pids) {
                sb.append(pid.toString()).append("\n");
            }

            return sb.toString();
        }
        return null;
    }
}
