/*
 * Receives the outcome of a LoginService flow, either success or a CallFail failure.
 */
package com.galnetia.duer.service;

import com.galnetia.duer.http.CallFail;

public interface LoginService$LoginCallback {
    void onLoginFailure(CallFail failReason);

    void onLoginSuccess();
}
