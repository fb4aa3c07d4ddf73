/*
 * Debug payload without fields; Gson writes it as an empty object.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.debug;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class DebugStatusPayload extends Payload {
}
