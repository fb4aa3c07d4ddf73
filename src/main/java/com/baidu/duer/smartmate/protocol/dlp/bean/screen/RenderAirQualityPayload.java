/*
 * Carries the air-quality card's values: a city, a quality label, a pm25 value held as a long, and
 * tips text, all read only through getters.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderAirQualityPayload extends RenderPayload {
    private String city;
    private String airQuality;
    private long pm25;
    private String tips;

    public String getCity() {
        return city;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public long getPm25() {
        return pm25;
    }

    public String getTips() {
        return tips;
    }
}
