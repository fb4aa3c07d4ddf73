/*
 * Gson-mapped audio player state from a device status report; player_activity stays a raw string
 * that is mapped to DeviceStatus$State on read, while saveReviseTime records timing so getOffsetMs
 * can move the playback offset forward to the present.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceStatus$AudioPlayerBean {

    @SerializedName("offset_ms")
    private long offsetMs;
    private String token;
    @SerializedName("player_activity")
    private String playerActivity;
    @SerializedName("resource")
    private Resource resource;
    /**
     * Among the shown methods, only saveReviseTime sets this and the two fields below; until then
     * they stay 0.
     */
    private long localArriveTime;
    private long uploadTime;
    private long msgSendTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getOffsetMs() {
        // Example: offsetMs 5000, uploadTime 1000 and msgSendTime 1200 give duplexTime 200; if the
        // status arrived 300 ms ago, lapseTime is 300 + 200 and the result is 5500.
        long duplexTime = msgSendTime - uploadTime;
        // Without a saveReviseTime call both times are 0, so duplexTime is 0 and the raw offsetMs
        // is returned.
        long lapseTime = 0;
        if (duplexTime > 0) { //有uploadTime
            lapseTime = System.currentTimeMillis() - localArriveTime + duplexTime ;
        }
        return offsetMs + lapseTime;
    }

    public void saveReviseTime(long uploadTime, long msgSendTime) {
        this.uploadTime = uploadTime;
        this.msgSendTime = msgSendTime;
        this.localArriveTime = System.currentTimeMillis();
    }

    public void setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
    }

    /**
     * Returns null for a null or unrecognised activity string, because each equals call is made on
     * the constant rather than on the field.
     */
    public DeviceStatus$State getPlayerActivity() {
        if (DeviceStatus$State.STATE_PLAYING.value.equals(playerActivity)) {
            return DeviceStatus$State.STATE_PLAYING;
        } else if (DeviceStatus$State.STATE_FINISHED.value.equals(playerActivity)) {
            return DeviceStatus$State.STATE_FINISHED;
        } else if (DeviceStatus$State.STATE_STOPPED.value.equals(playerActivity)){
            return DeviceStatus$State.STATE_STOPPED;
        }
        return null;
    }

    public void setPlayerActivity(String playerActivity) {
        this.playerActivity = playerActivity;
    }

    /**
     * 是否播放中
     */
    public boolean getPlaystate(){

        if(DeviceStatus$State.STATE_PLAYING.value.equals(playerActivity)){
            return true;
        }else if(DeviceStatus$State.STATE_FINISHED.value.equals(playerActivity)) {
            return false;
        } else if (DeviceStatus$State.STATE_STOPPED.value.equals(playerActivity)){
            return false;
        }

        return false;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
