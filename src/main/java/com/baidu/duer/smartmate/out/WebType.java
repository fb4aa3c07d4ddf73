/*
 * Selects the page getDuerWebViewFragment opens; XIAODU_WHISPER falls to its default.
 */
package com.baidu.duer.smartmate.out;

public enum WebType {
    SMARTHOME,
    SKILLSTORE,
    RESOURCE_ACCOUNT,
    UNICAST,
    ORDER_CENTER,
    CHAT_FLOW,
    XIAODU_WHISPER
}
