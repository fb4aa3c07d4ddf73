package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

/**
 * Player state reported by the device: the current item's token, position and activity
 * (PLAYING, PAUSED, STOPPED, ...).
 */
public class AudioplayerStatusPayload extends Payload {
    private String token;
    private long offsetInMilliseconds;
    private String playerActivity;

    public String getToken() {
        return token;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public String getPlayerActivity() {
        return playerActivity;
    }
}
