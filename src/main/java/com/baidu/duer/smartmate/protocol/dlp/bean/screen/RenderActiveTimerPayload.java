/*
 * Marks a RenderActiveTimer screen payload with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderActiveTimerPayload extends RenderPayload {
}
