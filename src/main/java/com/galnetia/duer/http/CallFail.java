/*
 * Error value given to ApiCallback.onFailure, holding a local code, a message and a server-style
 * retCode; two shared instances cover network and parse failures.
 */
package com.galnetia.duer.http;

public class CallFail {
    public int code;
    public String message;
    public int retCode;
    public static CallFail networkError = new CallFail(1, "网络连接失败，请稍后重试", 101);
    public static CallFail parseError = new CallFail(2, "数据解析失败", 102);

    /**
     * Defaults retCode to 101, the value networkError also uses.
     */
    public CallFail(int code, String message) {
        this(code, message, 101);
    }

    public CallFail(int code, String message, int retCode) {
        this.code = code;
        this.message = message;
        this.retCode = retCode;
    }
}
