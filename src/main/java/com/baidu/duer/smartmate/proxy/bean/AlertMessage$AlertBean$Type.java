/*
 * Alert kinds, each paired with the upper-case string that AlertBean.getTypeEnum compares against
 * the raw type field.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum AlertMessage$AlertBean$Type {
    alarm("ALARM"),
    timer("TIMER");

    private String val;

    AlertMessage$AlertBean$Type(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
