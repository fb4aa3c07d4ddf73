/*
 * Outcome of the latest fragment write that sendFragment polls.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

enum SendState {
    IDLE,
    SENDING,
    SEND_SUCCEED,
    SEND_FAILED,
    TIMEOUT
}
