/*
 * Holds one placement id string for serialization; toString prefixes it with "pid:".
 */
package org.galvalor.stark.nativeads.adapter.config;

import java.io.Serializable;

public class Pid implements Serializable {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "pid:" + pid;
    }
}
