/*
 * Receives the raw device-list reply body as text, or an error code and message.
 */
package com.baidu.duer.smartmate.out.oauth;

public interface IDuerListRespCallback {
    void onSuccess(String result);

    void onError(long errorCode, String errorMsg);
}
