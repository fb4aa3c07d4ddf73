/*
 * Outgoing envelope that the constructor builds whole; Gson writes toServer under to_server, with
 * uuid beside it. It has no getters, so its fields are read only through reflection such as
 * Gson's.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Message from the app to a device: {"to_server":{"header":{...},"payload":{...}},"uuid":...}.
 */
public class ToServer {
    @SerializedName("to_server")
    private ToServerPayload toServer;
    private String uuid;

    public ToServer(ToServerPayload toServer, String uuid) {
        this.toServer = toServer;
        this.uuid = uuid;
    }
}
