package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

/**
 * Observers of everything the device renders (namespace dlp.screen).
 */
public class RenderController extends BaseController<RenderPayload> {
}
