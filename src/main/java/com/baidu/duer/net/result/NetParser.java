package com.baidu.duer.net.result;

/**
 * Turns a response body into the result handed to doSuccess.
 */
public abstract class NetParser {

    protected Class frameCls;

    public NetParser(Class cls, Class frameCls) {
        this.frameCls = frameCls;
    }

    public abstract Object parse(String str) throws Exception;
}
