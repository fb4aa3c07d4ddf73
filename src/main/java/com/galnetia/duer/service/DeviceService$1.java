/*
 * Starts device loading. The DuerSDK result is treated as a list of DeviceBean, and fetchDevices
 * then requests the server device list so that DeviceService$1$1 can merge the two lists.
 */
package com.galnetia.duer.service;

import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.galnetia.duer.http.life.ApiServiceLife;

import java.util.List;

final class DeviceService$1 implements IResponseWithParamCallback {
    /**
     * This may be null, and every notification checks it. SDK errors reach onError, while server
     * failures arrive through onFailure from DeviceService$1$1.
     */
    DeviceService$Callback callback;

    @Override
    public void onSuccess(Object obj) {
        fetchDevices((List) obj);
    }

    public void fetchDevices(List<DeviceBean> list) {
        ApiServiceLife.getDeviceList(new DeviceService$1$1(this, list));
    }

    @Override
    public void onError(long callbackCode, String exceptionMessage) {
        if (callback != null) {
            callback.onError(exceptionMessage);
        }
    }
}
