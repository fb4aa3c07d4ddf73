/*
 * Link stages the worker thread polls; setup proceeds only at SUBSCRIBED.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    SERVICE_DISCOVERED,
    SUBSCRIBED
}
