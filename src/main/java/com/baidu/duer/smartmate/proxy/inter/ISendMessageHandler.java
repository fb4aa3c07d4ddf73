/*
 * The callback the controllers pass to sendRequest; it receives a SendMessageStatus and a text
 * message.
 */
package com.baidu.duer.smartmate.proxy.inter;

import com.baidu.duer.smartmate.proxy.SendMessageStatus;

public interface ISendMessageHandler {
    void onStatus(SendMessageStatus status, String message);
}
