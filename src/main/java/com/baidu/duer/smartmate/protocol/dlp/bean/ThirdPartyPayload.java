package com.baidu.duer.smartmate.protocol.dlp.bean;

/**
 * A third-party message; value holds its payload as raw JSON text.
 */
public class ThirdPartyPayload extends Payload {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
