/*
 * getVal and Val both return each bot type's string, which equals its constant name.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum BotType {
    music("music"),
    unicast("unicast");

    private final String val;

    BotType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    public String Val() {
        return val;
    }
}
