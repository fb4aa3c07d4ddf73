/*
 * Gson-mapped speaker state, where the JSON key volume fills volumeX and muted keeps its own name.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceStatus$SpeakerBean {

    /**
     * Absent keys leave volumeX at 0 and muted at false.
     */
    @SerializedName("volume")
    private int volumeX;
    private boolean muted;

    public int getVolumeX() {
        return volumeX;
    }

    public void setVolumeX(int volumeX) {
        this.volumeX = volumeX;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
