/*
 * Gives the status of a sent message: SUCCESS or UNKNOWN.
 */
package com.baidu.duer.smartmate.proxy;

public enum SendMessageStatus {
    SUCCESS,
    UNKNOWN
}
