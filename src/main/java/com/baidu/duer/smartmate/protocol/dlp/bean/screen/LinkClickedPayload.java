/*
 * Marks a LinkClicked screen payload, adding no fields to RenderPayload.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class LinkClickedPayload extends RenderPayload {
}
