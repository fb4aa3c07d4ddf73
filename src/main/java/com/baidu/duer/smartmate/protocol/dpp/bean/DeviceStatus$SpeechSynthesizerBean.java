/*
 * Gson-mapped speech synthesizer state holding a token, a playback offset in milliseconds and the
 * player activity.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceStatus$SpeechSynthesizerBean {
    private String token;
    @SerializedName("offset_ms")
    private long offsetMs;
        /**
         * Unlike DeviceStatus$AudioPlayerBean, this activity is returned as the raw string, with
         * no mapping to DeviceStatus$State.
         */
        @SerializedName("player_activity")
        private String playerActivity;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getOffsetMs() {
        return offsetMs;
    }

    public void setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
    }

    public String getPlayerActivity() {
            return playerActivity;
        }

        public void setPlayerActivity(String playerActivity) {
            this.playerActivity = playerActivity;
        }
    }
