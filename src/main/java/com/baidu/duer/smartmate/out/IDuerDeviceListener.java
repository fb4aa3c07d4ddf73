/*
 * Receives a DuerDevice through onListen, its only method.
 */
package com.baidu.duer.smartmate.out;

public interface IDuerDeviceListener {
    void onListen(DuerDevice device);
}
