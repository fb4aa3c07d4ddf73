/*
 * Result with no data, used by logout and the token-store POST.
 */
package com.baidu.duer.smartmate.out.oauth;

public interface IResponseCallback {
    void onSuccess();

    void onError(long errorCode, String errorMsg);
}
