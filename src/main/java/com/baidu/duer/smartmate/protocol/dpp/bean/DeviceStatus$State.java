/*
 * Player activity states, each paired with the exact string compared against player_activity
 * values.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

public enum DeviceStatus$State {
    STATE_PLAYING("PLAYING"), STATE_FINISHED("FINISHED"), STATE_STOPPED("STOPPED");
    String value;
    DeviceStatus$State(String value) {
        this.value = value;
    }
}
