/*
 * Marks a system update status payload with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SystemUpdateStatusPayload extends Payload {
}
