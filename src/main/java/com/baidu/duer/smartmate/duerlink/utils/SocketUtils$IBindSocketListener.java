/*
 * Reports whether SocketUtils.bindToWifiNetwork bound the socket to a Wi-Fi network.
 */
package com.baidu.duer.smartmate.duerlink.utils;

public interface SocketUtils$IBindSocketListener {
    void onBindSuccess();

    void onBindFailure();
}
