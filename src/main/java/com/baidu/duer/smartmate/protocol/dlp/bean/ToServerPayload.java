/*
 * Header and JSON body of an outgoing message, fixed by the constructor and then wrapped in
 * ToServer.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.JsonObject;

public class ToServerPayload {
    private Header header;
    private JsonObject payload;

    public ToServerPayload(Header header, JsonObject payload) {
        this.header = header;
        this.payload = payload;
    }
}
