/*
 * Reports an unbind outcome: success, or an error code with message.
 */
package com.baidu.duer.smartmate.proxy;

public interface IUnbindListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
