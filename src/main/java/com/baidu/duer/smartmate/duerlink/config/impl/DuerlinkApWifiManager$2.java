/*
 * Bind listener passed to SocketUtils.bindToWifiNetwork. A success sets the manager's volatile
 * socketBound flag, which bindSocketToWifi polls; a failure leaves the flag false until the wait
 * times out.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import com.baidu.duer.smartmate.duerlink.utils.SocketUtils$IBindSocketListener;

class DuerlinkApWifiManager$2 implements SocketUtils$IBindSocketListener {
    final DuerlinkApWifiManager manager;

    DuerlinkApWifiManager$2(DuerlinkApWifiManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBindFailure() {
    }

    @Override
    public void onBindSuccess() {
        this.manager.socketBound = true;
    }
}
