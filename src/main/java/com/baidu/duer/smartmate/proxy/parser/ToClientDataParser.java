/*
 * Turns one JSON message sent to the client into a typed payload bean, chosen by the namespace and
 * name in its header. The constructor parses the whole message once with Gson. After that,
 * getHeader2 and getPayload2 pull the header and the raw payload object out of it. Each public
 * parse method reads the header, turns the payload object back into a JSON string and deserializes
 * that string into the bean class for the message kind. General messages go through parsePayload,
 * authentication messages through parseAuthenticationPayload, and screen messages through
 * parseRenderPayload, which parsePayload also calls for the screen namespace.
 */
package com.baidu.duer.smartmate.proxy.parser;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToClient;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.PassportPairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.ThirdPartyReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.VerifyUserReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.DebugStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.HtmlViewPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.LinkClickedPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderActiveAlarmPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderActiveTimerPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAirQualityPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlbumListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderDatePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderNoticeMessagePayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderStockPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTrafficRestrictionPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderWeatherPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.StandardCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.leon.parser.JsonHelper;

public class ToClientDataParser {

    /**
     * Stays null when the constructor receives null; every accessor checks this through isEmpty
     * before reading it.
     */
    private ToClient mToClient;
    /**
     * Shared by the constructor and two of the parse methods; it is built by JsonHelper, so any
     * adapters or settings JsonHelper registers apply to every bean parsed here.
     */
    private Gson gson = new JsonHelper().buildGson();

    /**
     * Parsing happens once, here, so later parse calls reuse the same ToClient tree. A null
     * argument leaves mToClient null, and every parse method then returns null because getHeader2
     * yields no header.
     */
    public ToClientDataParser(String toClientJson) {
        if (toClientJson != null) {
            mToClient = gson.fromJson(toClientJson, ToClient.class);
        }
    }

    /**
     * Returns null when the message, its outer payload wrapper or the header is missing; isEmpty
     * is checked first so the chained getter never runs on a null wrapper.
     */
    public Header getHeader2() {
        Header header = null;
        if (!isEmpty() && mToClient.getToClientPayload().getHeader() != null) {
            header = mToClient.getToClientPayload().getHeader();
        }
        return header;
    }

    /**
     * Hands back the payload as a generic JsonObject; callers convert it to a string and
     * deserialize again into the specific bean class the header calls for.
     */
    private JsonObject getPayload2() {
        JsonObject payload = null;
        if (!isEmpty() && mToClient.getToClientPayload().getPayload() != null) {
            payload = mToClient.getToClientPayload().getPayload();
        }
        return payload;
    }

    /**
     * True when there is nothing to read, either because no JSON was parsed or because the message
     * has no outer payload wrapper.
     */
    private boolean isEmpty() {
        return mToClient == null || mToClient.getToClientPayload() == null;
    }


    /**
     * Returns null when the header is missing, when the namespace is not listed below, or when the
     * namespace is listed but the name is not one it accepts. For example, namespace
     * "dlp.audio_player" with name "PlaybackPaused" yields a PlaybackInfoPayload, with "Status" it
     * yields an AudioplayerStatusPayload, and with any other name it yields null.
     */
    public Payload parsePayload() {
        Header header = getHeader2();
        if (header == null) {
            return null;
        }

        String namespace = header.getNamespace();
        // Calls getHeader2 a second time; it returns the same header object read on the line
        // above.
        String name = getHeader2().getName();

        // Defaults to an empty object so that a header with no payload still deserializes into an
        // empty bean of the target class instead of giving Gson null input.
        String payloadJson = "{}";
        JsonObject payloadTemp = getPayload2();

        if (payloadTemp != null) {
            payloadJson = payloadTemp.toString();
        }

        // Each comparison calls equals on the literal, so a null namespace or name matches nothing
        // and ends at the final return null.
        if ("dlp.speaker_controller".equals(namespace)) {
            if ("Status".equals(name) || "MuteChanged".equals(name)
                    || "VolumeChanged".equals(name)) {
                return gson.fromJson(payloadJson, SpeakerStatusPayload.class);
            }
        } else if ("dlp.audio_player".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(payloadJson, AudioplayerStatusPayload.class);
            } else if ("PlaybackFailed".equals(name)
                    || "PlaybackPaused".equals(name)
                    || "PlaybackFinished".equals(name)
                    || "PlaybackStarted".equals(name)
                    || "PlaybackStopped".equals(name)
                    || "PlaybackResumed".equals(name)
                    || "PlaybackNearlyFinished".equals(name)
                    || "PlaybackStutterStarted".equals(name)
                    || "PlaybackStutterFinished".equals(name)
                    || "ProgressReportIntervalElapsed".equals(name)) {
                return gson.fromJson(payloadJson, PlaybackInfoPayload.class);
            }
        } else if ("dlp.alerts".equals(namespace)) {
            if ("Status".equals(name) || "AlertStarted".equals(name)
                    || "AlertStopped".equals(name)) {
                return gson.fromJson(payloadJson, AlertsGetStatusPayload.class);
            }
        } else if ("dlp.system_information".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(payloadJson, DeviceInfoPayLoad.class);
            }
        } else if ("dlp.screen".equals(namespace)) {
            // Every name in the screen namespace is passed on; parseRenderPayload works out the
            // concrete kind from the name and the payload itself.
            return parseRenderPayload();

        } else if ("dlp.location".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(payloadJson, LocationPayLoad.class);
            }
        } else if ("dlp.protocol".equals(namespace)) {
            if ("SupportedNamespaces".equals(name)) {
                return gson.fromJson(payloadJson, ProtocolPayLoad.class);
            }
        } else if ("dlp.system_update".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(payloadJson, SystemUpdateStatusPayload.class);
            }
        } else if ("dlp.extensions.tv_link".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(payloadJson, TvLinkStatusPayload.class);
            }
        } else if ("dlp.tts_info".equals(namespace)) {
            // No name check here, so every message in this namespace becomes a TTSInfoPayload.
            return gson.fromJson(payloadJson, TTSInfoPayload.class);
        } else if ("dlp.debug".equals(namespace)) {
            if ("Status".equals(name)) {
                return gson.fromJson(payloadJson, DebugStatusPayload.class);
            }
        } else if ("dlp.thirdparty".equals(namespace)) {
            // Third-party payloads are kept as their raw JSON string rather than mapped to fields,
            // leaving their interpretation to the receiver.
            ThirdPartyPayload returnPayload = new ThirdPartyPayload();
            returnPayload.setValue(payloadJson);
            return returnPayload;
        }

        // Also reached for "dlp.authentication", which this method does not handle; those messages
        // must go through parseAuthenticationPayload.
        return null;
    }


    /**
     * Returns null unless the header exists and its namespace is exactly "dlp.authentication".
     * Known names map to their return-payload classes; any other name gives null.
     */
    public Payload parseAuthenticationPayload() {
        Header header = getHeader2();
        if (header == null) {
            return null;
        }

        String namespace = header.getNamespace();
        if (!"dlp.authentication".equals(namespace)) {
            return null;
        }

        String name = getHeader2().getName();

        String payloadJson = "{}";
        JsonObject payloadTemp = getPayload2();

        if (payloadTemp != null) {
            payloadJson = payloadTemp.toString();
        }

        Payload returnPayload = null;

        // A switch on a String throws NullPointerException when the header name is null, unlike
        // the equals checks in parsePayload.
        switch (name) {
            case "VerifyUserReturn":
                returnPayload = gson.fromJson(payloadJson, VerifyUserReturnPayload.class);
                break;
            case "PassportPairReturn":
                returnPayload = gson.fromJson(payloadJson, PassportPairReturnPayload.class);
                break;
            case "ThirdPartyPairReturn":
                returnPayload = gson.fromJson(payloadJson, ThirdPartyReturnPayload.class);
                break;
            case "DeviceCodePairReturn":
                returnPayload = gson.fromJson(payloadJson, DeviceCodePairReturnPayload.class);
                break;
            case "Status":
                returnPayload = gson.fromJson(payloadJson, AuthenticationStatusPayload.class);
                break;
            // Unknown authentication names leave returnPayload null, which is what the caller
            // receives.
            default:
                break;
        }

        return returnPayload;
    }


    /**
     * Does not check the namespace, so whatever message it is given is treated as a screen
     * message. As long as a header exists, the result is never null.
     */
    public Payload parseRenderPayload() {
        Header header = getHeader2();
        if (header == null) {
            return null;
        }

        String name = getHeader2().getName();

        String payloadJson = "{}";
        JsonObject payloadTemp = getPayload2();

        if (payloadTemp != null) {
            payloadJson = payloadTemp.toString();
        }

        // The render type depends on both the header name and the payload content, so the same
        // name can produce different bean classes.
        RenderType renderType = RenderPayload.getRenderType(name, payloadJson);
        RenderPayload payload = createRenderPayload(renderType, payloadJson);
        // When no specific class matches, a plain RenderPayload is used so the caller still gets
        // the type and the raw JSON.
        if (payload == null) {
            payload = new RenderPayload();
        }

        // Both fields are set after deserialization on either path, so they always reflect the
        // resolved type and the exact JSON string parsed here.
        payload.setRenderType(renderType);
        payload.setJson(payloadJson);

        return payload;
    }


    /**
     * Builds its own Gson through JsonHelper rather than reading the field, with the same
     * construction. Returns null for render types not listed, which parseRenderPayload replaces
     * with a base RenderPayload.
     */
    private RenderPayload createRenderPayload(RenderType renderType, String payloadJson) {
        RenderPayload payload = null;
        Gson gson = new JsonHelper().buildGson();

        // A switch on an enum throws NullPointerException if getRenderType returned null.
        switch (renderType) {
            case HTML_VIEW:
                payload = gson.fromJson(payloadJson, HtmlViewPayload.class);
                break;
            case LINK_CLICKED:
                payload = gson.fromJson(payloadJson, LinkClickedPayload.class);
                break;
            case VOICE_INPUT_TEXT:
                payload = gson.fromJson(payloadJson, RenderVoiceInputTextPayload.class);
                break;
            case TEXT_CARD:
                payload = gson.fromJson(payloadJson, TextCardPayload.class);
                break;
            case STANDARD_CARD:
                payload = gson.fromJson(payloadJson, StandardCardPayload.class);
                break;
            case LIST_CARD:
                payload = gson.fromJson(payloadJson, ListCardPayload.class);
                break;
            case IMAGE_LIST_CARD:
                payload = gson.fromJson(payloadJson, ImageListCardPayload.class);
                break;
            // RenderPlayerMessage and RenderPlayListMessage come from the proxy bean package;
            // assigning them to payload compiles only because they are RenderPayload subtypes.
            case RENDER_PLAYER_INFO:
                payload = gson.fromJson(payloadJson, RenderPlayerMessage.class);
                break;
            case RENDER_AUDIO_LIST:
                payload = gson.fromJson(payloadJson, RenderPlayListMessage.class);
                break;
            case RENDER_DATE:
                payload = gson.fromJson(payloadJson, RenderDatePayload.class);
                break;

            case RENDER_WEATHER:
                payload = gson.fromJson(payloadJson, RenderWeatherPayload.class);
                break;
            case RENDER_AIR_QUALITY:
                payload = gson.fromJson(payloadJson, RenderAirQualityPayload.class);
                break;
            case RENDER_TRAFFIC_RESTRICTION:
                payload = gson.fromJson(payloadJson, RenderTrafficRestrictionPayload.class);
                break;
            case RENDER_STOCK:
                payload = gson.fromJson(payloadJson, RenderStockPayload.class);
                break;
            case RENDER_NOTICE_MESSAGE:
                payload = gson.fromJson(payloadJson, RenderNoticeMessagePayload.class);
                break;
            case RENDER_ALBUM_LIST:
                payload = gson.fromJson(payloadJson, RenderAlbumListPayload.class);
                break;
            case REDNER_ALARM_LIST:
                payload = gson.fromJson(payloadJson, RenderAlarmListPayload.class);
                break;
            case RENDER_ACTIVE_ALARM:
                payload = gson.fromJson(payloadJson, RenderActiveAlarmPayload.class);
                break;
            case RENDER_TIMER_LIST:
                payload = gson.fromJson(payloadJson, RenderTimerListPayload.class);
                break;
            case RENDER_ACTIVE_TIMER:
                payload = gson.fromJson(payloadJson, RenderActiveTimerPayload.class);
                break;
            // Any other render type leaves payload null, and the caller falls back to the base
            // class.
            default:
                break;
        }

        return payload;
    }

}
