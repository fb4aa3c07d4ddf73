/*
 * Marks a RenderTrafficRestriction screen payload with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderTrafficRestrictionPayload extends RenderPayload {
}
