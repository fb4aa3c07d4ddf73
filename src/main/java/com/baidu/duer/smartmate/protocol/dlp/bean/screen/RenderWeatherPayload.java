/*
 * Carries the description string of a RenderWeather screen payload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderWeatherPayload extends RenderPayload {
    private String description;

    public String getDescription() {
        return description;
    }
}
