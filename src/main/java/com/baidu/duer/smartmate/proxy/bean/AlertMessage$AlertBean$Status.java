/*
 * Alert states; AlertBean.getStatusEnum maps its raw status string onto these by constant name,
 * but never onto wait.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum AlertMessage$AlertBean$Status {
    pause,
    stopped,
    sounding,
    wait,
    unkonwn;
}
