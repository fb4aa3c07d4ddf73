/*
 * Gson target for messages from a device. The to_client key maps to toClientPayload, whose header
 * names the message. Its payload stays an untyped JsonObject until a caller converts it to a
 * specific Payload type. Fields missing from the JSON read as null.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Message from a device to the app: {"to_client":{"header":{...},"payload":{...}}}.
 */
public class ToClient {
    @SerializedName("to_client")
    private ToClientPayload toClientPayload;

    public ToClientPayload getToClientPayload() {
        return toClientPayload;
    }

    public static class ToClientPayload {
        private Header header;
        private JsonObject payload;

        public Header getHeader() {
            return header;
        }

        public JsonObject getPayload() {
            return payload;
        }
    }
}
