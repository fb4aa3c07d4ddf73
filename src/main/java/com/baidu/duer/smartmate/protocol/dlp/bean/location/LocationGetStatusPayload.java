/*
 * Location request without fields; Gson writes it as an empty object.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.location;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class LocationGetStatusPayload extends Payload {
}
