/*
 * Marks a RenderActiveAlarm screen payload with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class RenderActiveAlarmPayload extends RenderPayload {
}
