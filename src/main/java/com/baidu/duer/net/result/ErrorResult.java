/*
 * Pairs each request outcome with a fixed code and message; only TYPE_RIGHT has code 0, and the
 * failure kinds run from -1 to -7 with no code repeated.
 */
package com.baidu.duer.net.result;

public enum ErrorResult {
    TYPE_RIGHT(0, "ok"),
    /**
     * NetUtil also maps UnknownHostException to this value, not just the case where no network is
     * connected.
     */
    TYPE_NET_NOT_CONNECT(-1, "network not connected"),
    TYPE_NET_STATUS_NOT_PERMISSION(-2, "no permission to read the network state"),
    TYPE_URL_INVALID(-3, "invalid url"),
    TYPE_PARAM_EMPTY(-4, "params are empty"),
    TYPE_PASE_ERROR(-5, "response parse error"),
    TYPE_TIME_OUT(-6, "request timed out"),
    TYPE_NET_ERROR(-7, "network error");

    private final int code;
    private final String msg;

    ErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
