/*
 * Turns a speaker status payload into a SpeakerMessage of volume and muted flag. A null payload
 * yields null rather than a default.
 */
package com.baidu.duer.smartmate.proxy.filter;

import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;

public class SpeakerMsgFilter {

    public static SpeakerMessage toSpeakerMessage(SpeakerStatusPayload payload) {
        return payload == null ? null : new SpeakerMessage(payload.getVolume(), payload.isMuted());
    }
}
