/*
 * Success carrying a typed result, or an error code and message.
 */
package com.baidu.duer.smartmate.out.oauth;

public interface IResponseWithParamCallback<T> {
    void onSuccess(T result);

    void onError(long errorCode, String errorMsg);
}
