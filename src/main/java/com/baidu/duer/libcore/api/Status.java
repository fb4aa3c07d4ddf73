/*
 * Carries the server's code and message for one reply; a fresh Status reads code 0 with a null
 * message.
 */
package com.baidu.duer.libcore.api;

import java.io.Serializable;

/**
 * Server status of a reply; code 0 is success.
 */
public class Status implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
