/*
 * Callbacks for provisioning through a hotspot; both outcomes carry the device that was tried.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

public interface IDuerlinkApWifiListener {
    void onSuccess(DuerApDevice device);

    void onFail(DuerApDevice device, DuerlinkError error);
}
