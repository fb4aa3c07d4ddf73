package com.baidu.duer.smartmate.proxy;

public interface IConnectionListener {
    /**
     * The cloud relay to the device is open.
     */
    void onConnected();

    /**
     * The direct connection on the local network is open.
     */
    void onLocalConnected();

    void onConnectionFailed();

    void onDisconnected();
}
