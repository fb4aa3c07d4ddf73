/*
 * Receives incoming messages, one string per call to onMessage.
 */
package com.baidu.duer.smartmate.proxy;

public interface IMessageListener {
    void onMessage(String message);
}
