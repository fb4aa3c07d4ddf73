package com.galnetia.duer.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

/**
 * One card of the assistant's chat list. The type picks CardAdapter's layout: 0 greeting, 1 tip,
 * 2 user (speech) text, 3 text, 4 standard, 5 list, 6 image list, 7 weather, 8 air quality,
 * 9 timers, 10 player, 11 alarms.
 */
public class CardMessage {
    private int type;
    private String message;
    private RenderPayload renderPayload;

    public CardMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public RenderPayload getRenderPayload() {
        return renderPayload;
    }

    public void setRenderPayload(RenderPayload renderPayload) {
        this.renderPayload = renderPayload;
    }
}
