/*
 * Adds a callback carrying the raw DeviceCodePairReturnPayload, which AuthenticationController
 * passes unconverted.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;

/**
 * onDataChanaged receives an AuthenticationMessage.
 */
public interface AuthenticationObserver extends DCSDataObserver {
    void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload);
}
