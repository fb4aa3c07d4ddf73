/*
 * Keeps the status code and message as flat fields and builds a Status from them on each getStatus
 * call.
 */
package com.baidu.duer.libcore.api;

import java.io.Serializable;

/**
 * The reply frame {"status": int, "msg": text, "data": object}.
 */
public class EntryResponse<T> implements IResponse<T>, Serializable {

    private int status;
    private String msg;
    private T data;

    @Override
    public Status getStatus() {
        // A new object on every call, so changing it leaves this reply unchanged.
        Status s = new Status();
        s.setCode(status);
        s.setMsg(msg);
        return s;
    }

    @Override
    public T getTarget() {
        return data;
    }
}
