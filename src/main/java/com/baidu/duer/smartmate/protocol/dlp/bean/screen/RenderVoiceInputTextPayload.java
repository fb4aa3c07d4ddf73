/*
 * Carries the text string of a RenderVoiceInputText screen payload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderVoiceInputTextPayload extends RenderPayload {
    private String text;

    public String getText() {
        return text;
    }
}
