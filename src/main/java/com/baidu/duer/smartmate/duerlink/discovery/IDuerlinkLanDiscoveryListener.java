/*
 * Receives LAN discovery results as DuerDevice objects: each one as it is found, the final list,
 * or a DuerlinkError on failure.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.List;

public interface IDuerlinkLanDiscoveryListener {
    void onDiscovery(DuerDevice device);

    void onDiscoveryComplete(List<DuerDevice> devices);

    void onDiscoveryFail(DuerlinkError error);
}
