/*
 * Gson model of a device status report, grouping speech synthesizer, speaker, audio player and
 * alert states under capitalised JSON keys; DeviceInfoDeserializer builds it from an embedded JSON
 * string and then fills in the audio player's resource.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.google.gson.annotations.SerializedName;

public class DeviceStatus {

    /**
     * Keys must match in case, because Gson compares SerializedName values literally.
     */
    @SerializedName("SpeechSynthesizer")
    private DeviceStatus$SpeechSynthesizerBean speechSynthesizer;
    @SerializedName("Speaker")
    private DeviceStatus$SpeakerBean speaker;
    @SerializedName("AudioPlayer")
    private DeviceStatus$AudioPlayerBean audioPlayer;
    @SerializedName("Alerts")
    private AlertMessage alerts;

    public DeviceStatus$SpeechSynthesizerBean getSpeechSynthesizer() {
        return speechSynthesizer;
    }

    public void setSpeechSynthesizer(DeviceStatus$SpeechSynthesizerBean speechSynthesizer) {
        this.speechSynthesizer = speechSynthesizer;
    }

    public DeviceStatus$SpeakerBean getSpeaker() {
        return speaker;
    }

    public void setSpeaker(DeviceStatus$SpeakerBean speaker) {
        this.speaker = speaker;
    }

    public DeviceStatus$AudioPlayerBean getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(DeviceStatus$AudioPlayerBean audioPlayer) {
        this.audioPlayer = audioPlayer;
    }



    public AlertMessage getAlerts() {
        return alerts;
    }

    public void setAlerts(AlertMessage alerts) {
        this.alerts = alerts;
    }


    /**
     * The nested beans shown here do not override toString, so they print as class name and hash
     * code rather than their fields, and a null part prints as null.
     */
    @Override
    public String toString() {
        return "DeviceStatus{" +
                "speechSynthesizer=" + speechSynthesizer +
                ", speaker=" + speaker +
                ", audioPlayer=" + audioPlayer +
                ", alerts=" + alerts +
                '}';
    }
}
