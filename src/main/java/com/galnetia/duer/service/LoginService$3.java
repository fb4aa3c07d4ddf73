/*
 * Ends the login chain. The "user" string from the profile JSON is saved to local storage, and
 * then success is reported. A failed request is passed on unchanged, and stored user info is left
 * as it is.
 */
package com.galnetia.duer.service;

import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.utils.JsonUtils;
import com.galnetia.duer.utils.LocalStorageUtils;

final class LoginService$3 implements ApiCallback<JsonObject> {
    final LoginService$LoginCallback callback;

    LoginService$3(LoginService$LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JsonObject jsonObject)
    {
        LocalStorageUtils.getInstance(MyApplication.getInstance()).setUser(JsonUtils.getString(jsonObject, "user"));
        if (callback != null)
        {
            callback.onLoginSuccess();
        }
    }

    @Override
    public void onFailure(CallFail failReason)
    {
        if (callback != null)
        {
            callback.onLoginFailure(failReason);
        }
    }
}
