/*
 * Marks a TTS info payload with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tts;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class TTSInfoPayload extends Payload {
}
