/*
 * Fixes the DCSDataObserver type to TvLinkStatusPayload, the type TvLinkController is declared
 * with.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;

public interface TvLinkObserver extends DCSDataObserver<TvLinkStatusPayload> {
}
