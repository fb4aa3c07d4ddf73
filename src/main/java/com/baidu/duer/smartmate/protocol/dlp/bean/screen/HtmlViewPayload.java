/*
 * Marks an HtmlView screen payload; it adds nothing to RenderPayload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class HtmlViewPayload extends RenderPayload {
}
