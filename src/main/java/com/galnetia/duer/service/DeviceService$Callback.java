/*
 * Receives merged devices, DuerSDK error messages through onError, and server request failures
 * through onFailure.
 */
package com.galnetia.duer.service;

import com.galnetia.duer.bean.GalnetiaDevice;

import java.util.ArrayList;

public interface DeviceService$Callback {
    void onDevicesLoaded(ArrayList<GalnetiaDevice> list);

    void onError(String message);

    void onFailure(String errorMessage);
}
