/*
 * Maps dlp.screen message names to RenderType values and holds a render type and the raw JSON text
 * shared by every screen payload subclass. The static getRenderType only computes a type and
 * touches no instance, so a payload keeps a type only once a caller passes it to setRenderType,
 * and its json text only once setJson is called. Subclasses add the fields of their own card or
 * message.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

import org.json.JSONObject;

/**
 * Base of every dlp.screen payload; json keeps the payload text as received.
 */
public class RenderPayload extends Payload {
    private RenderType renderType;
    private String json;

    /**
     * Render type of a dlp.screen message from its name; for "RenderCard" the payload's "type"
     * (TextCard, StandardCard, ListCard, ImageListCard) decides. Unknown names give null.
     */
    public static RenderType getRenderType(String name, String json) {
        // RenderCard is checked before the null test because equals handles a null name; only this
        // name looks inside json.
        if ("RenderCard".equals(name)) {
            String type = null;
            try {
                // optString gives an empty string for a missing type and a parse error leaves type
                // null; both reach the TEXT_CARD fallback, as does any other type such as "Foo".
                type = new JSONObject(json).optString("type");
            } catch (Exception ignore) {
            }
            // Example: name RenderCard with json {"type":"ListCard"} returns LIST_CARD.
            if ("StandardCard".equals(type)) {
                return RenderType.STANDARD_CARD;
            } else if ("ListCard".equals(type)) {
                return RenderType.LIST_CARD;
            } else if ("ImageListCard".equals(type)) {
                return RenderType.IMAGE_LIST_CARD;
            }
            return RenderType.TEXT_CARD;
        }
        // Needed because a switch on a null String throws NullPointerException.
        if (name == null) {
            return null;
        }
        switch (name) {
            case "HtmlView":
                return RenderType.HTML_VIEW;
            case "LinkClicked":
                return RenderType.LINK_CLICKED;
            case "RenderVoiceInputText":
                return RenderType.VOICE_INPUT_TEXT;
            case "RenderPlayerInfo":
                return RenderType.RENDER_PLAYER_INFO;
            case "RenderAudioList":
                return RenderType.RENDER_AUDIO_LIST;
            case "RenderDate":
                return RenderType.RENDER_DATE;
            case "RenderWeather":
                return RenderType.RENDER_WEATHER;
            case "RenderAirQuality":
                return RenderType.RENDER_AIR_QUALITY;
            case "RenderTrafficRestriction":
                return RenderType.RENDER_TRAFFIC_RESTRICTION;
            case "RenderStock":
                return RenderType.RENDER_STOCK;
            case "RenderNoticeMessage":
                return RenderType.RENDER_NOTICE_MESSAGE;
            case "RenderAlbumList":
                return RenderType.RENDER_ALBUM_LIST;
            case "RenderAlarmList":
                return RenderType.REDNER_ALARM_LIST;
            case "RenderActiveAlarm":
                return RenderType.RENDER_ACTIVE_ALARM;
            case "RenderTimerList":
                return RenderType.RENDER_TIMER_LIST;
            case "RenderActiveTimer":
                return RenderType.RENDER_ACTIVE_TIMER;
            default:
                return null;
        }
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
