/*
 * Carries the speaker status a device reports: an int volume and a muted flag, both read-only
 * here.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.speaker;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SpeakerStatusPayload extends Payload {
    private int volume;
    private boolean muted;

    public int getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }
}
