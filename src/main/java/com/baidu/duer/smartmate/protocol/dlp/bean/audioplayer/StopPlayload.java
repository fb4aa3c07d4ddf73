/*
 * Stop request without fields; Gson writes it as an empty object.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class StopPlayload extends Payload {
}
