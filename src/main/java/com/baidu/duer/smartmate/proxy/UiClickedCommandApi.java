/*
 * Holds the listener that UiClickedCommandApi$1 reads whenever it forwards a request event.
 */
package com.baidu.duer.smartmate.proxy;

public class UiClickedCommandApi{

    /**
     * While null, forwarded events are silently skipped.
     */
    UiClickedCommandApi$ICallBack callBack;
    public UiClickedCommandApi() {}

}
