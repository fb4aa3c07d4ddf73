/*
 * Receives the server's device list and passes it, merged with the DuerSDK device list captured at
 * construction, to the outer object's callback. A server failure is passed on as its message
 * through onFailure.
 */
package com.galnetia.duer.service;

import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;

import java.util.List;

class DeviceService$1$1 implements ApiCallback<GalnetiaDeviceList> {
    final DeviceService$1 outer;
    final List list;

    DeviceService$1$1(DeviceService$1 outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void onSuccess(GalnetiaDeviceList results) {
        // The callback is read when the response arrives, so a null callback drops the result.
        if (outer.callback != null) {
            outer.callback.onDevicesLoaded(DeviceService.buildDevices(list, results));
        }
    }

    @Override
    public void onFailure(CallFail failReason) {
        if (outer.callback != null) {
            outer.callback.onFailure(failReason.message);
        }
    }
}
