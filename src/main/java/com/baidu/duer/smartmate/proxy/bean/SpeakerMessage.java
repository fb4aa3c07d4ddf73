/*
 * Holds a volume and muted flag fixed at construction; nothing in the class changes them
 * afterwards.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class SpeakerMessage {
    private int volume;
    private boolean muted;

    public SpeakerMessage(int volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }
}
