/*
 * Marks a TV link status payload with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class TvLinkStatusPayload extends Payload {
}
