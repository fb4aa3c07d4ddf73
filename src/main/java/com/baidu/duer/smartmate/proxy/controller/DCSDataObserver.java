package com.baidu.duer.smartmate.proxy.controller;

public interface DCSDataObserver<T> {
    /**
     * Called on the main thread with the message name and its data.
     */
    void onDataChanaged(String name, T data);
}
