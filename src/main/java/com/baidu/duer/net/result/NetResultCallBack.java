package com.baidu.duer.net.result;

/**
 * Events of one request, on the main thread: doBefore, then doSuccess or doError, then doAfter.
 */
public abstract class NetResultCallBack<T> {

    public void doBefore(int requestCode) {
    }

    public abstract void doSuccess(int requestCode, boolean isCache, T data);

    public abstract void doError(int requestCode, int errorCode, String msg);

    public void doAfter(int requestCode) {
    }

    public void arrivedResponseTime(long receivedResponseAtMillis) {
    }

    public void doProgress(int requestCode, int progress) {
    }
}
