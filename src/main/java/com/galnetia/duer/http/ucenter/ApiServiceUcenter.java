/*
 * Wraps the user-account HTTP endpoints in static methods that each build a JSON body, send it
 * through a freshly built Retrofit client and report back through an ApiCallback. Every method
 * passes its Call to enqueue together with a Success hook. enqueue decides from the response's
 * status fields whether the request worked. On success the hook turns the raw JsonObject into the
 * caller's result type: a user-info bean, an OauthInfo, the raw object, or simply true. The test
 * or production host is chosen from local storage each time a client is built.
 */
package com.galnetia.duer.http.ucenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.bean.OauthInfo;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.BaseApiService;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.security.util.MD5;
import com.galnetia.duer.utils.JsonUtils;
import com.galnetia.duer.utils.LocalStorageUtils;

import java.util.HashMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiServiceUcenter extends BaseApiService {

    /**
     * getBaseUrl is evaluated on every request, so the environment flag is read from local storage
     * per call rather than fixed once.
     */
    private static UcenterApis buildClient() {
        return createService(UcenterApis.class, getBaseUrl());
    }

    /**
     * Both URLs end in a slash because Retrofit resolves the relative endpoint paths such as
     * "app/customer/logout.json" against this base, and a base URL without a trailing slash is
     * rejected.
     */
    private static String getBaseUrl() {
        if (LocalStorageUtils.getInstance(MyApplication.getInstance()).isTestEnvironment()) {
            return "https://test.account.example:443/user/";
        } else {
            return "https://account.example:443/user/";
        }
    }

    /**
     * Maps every outcome to one callback. A status-accepted body goes to the Success hook. A body
     * with another status becomes a CallFail carrying the server's code and text. A missing or
     * unreadable body becomes parseError, and a transport failure becomes networkError.
     */
    private static void enqueue(Call<JsonObject> call, final ApiCallback callback, final Success success) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // With no callback the response is dropped, which also means no Success hook ever
                // runs with a null callback, since each hook calls it directly.
                if (callback == null) {
                    return;
                }
                // Retrofit leaves body() null for non-2xx HTTP responses and empty bodies, so
                // those are reported as parseError rather than networkError.
                JsonObject responseJson = response.body();
                if (responseJson == null) {
                    callback.onFailure(CallFail.parseError);
                    return;
                }
                // Set before the hook runs, so an exception thrown while converting a successful
                // response is only logged and the caller is not also sent a failure.
                boolean succeeded = false;
                try {
                    // The server reports success either as messageCode 200 or as ret 0
                    if (responseJson.has("messageCode") && responseJson.get("messageCode").getAsInt() == 200) {
                        succeeded = true;
                        if (success != null) {
                            success.onSuccess(responseJson);
                        }
                    } else if (responseJson.has("ret") && responseJson.get("ret").getAsInt() == 0) {
                        succeeded = true;
                        if (success != null) {
                            success.onSuccess(responseJson);
                        }
                    } else {
                        // messageCode wins over ret for the code, and "description" over "msg" for
                        // the text. For example, {"ret":3,"msg":"busy"} yields code 3 with text
                        // "busy".
                        int error = responseJson.has("messageCode") ? JsonUtils.getInt(responseJson,"messageCode") : JsonUtils.getInt(responseJson,"ret");
                        String description = responseJson.has("description") ? JsonUtils.getString(responseJson,"description") : JsonUtils.getString(responseJson,"msg");
                        callback.onFailure(new CallFail(2, description, error));
                    }
                } catch (Exception e) {
                    Log.i("ApiService", "response e --> " + e.getMessage());
                    if (!succeeded) {
                        callback.onFailure(CallFail.parseError);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls this for I/O failures such as no connection or a timeout, and
                // also when the body cannot be converted to JSON.
                Log.i("ApiService", "response fail --> " + t.getMessage());
                if (callback != null) {
                    callback.onFailure(CallFail.networkError);
                }
            }
        });
    }

    /**
     * The Boolean carries no information, because it is always true. A rejected session reaches
     * the caller only through onFailure with the server's code.
     */
    public static void isSessionTimeout(final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", "YOUR_APP_UUID");
        body.addProperty("osType", "android");
        Call<JsonObject> call = buildClient().isSessionTimeout(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Uses the same endpoint as thirdPlatformLogin, but sends user and password instead of a
     * platform uid. Key spellings differ between methods (osType here, os_type there) and are sent
     * exactly as written.
     */
    public static void login(String user, String pwd, final ApiCallback<GalnetiaUserInfo> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", "YOUR_APP_UUID");
        body.addProperty("osType", "android");
        body.addProperty("user", user);
        body.addProperty("pwd", pwd);
        body.addProperty("productCode", "AiSpeaker");
        Call<JsonObject> call = buildClient().thirdPlatformLogin(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                // A new Gson maps the whole response object, status fields included, onto the
                // bean. JSON keys without a matching field are skipped.
                callback.onSuccess(new Gson().fromJson(object, GalnetiaUserInfo.class));
            }
        });
    }

    public static void thirdPlatformLogin(String uid, final ApiCallback<GalnetiaUserInfo> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", "YOUR_APP_UUID");
        body.addProperty("os_type", "android");
        body.addProperty("thirdPlatform", "baidu");
        body.addProperty("uid", uid);
        body.addProperty("productCode", "AiSpeaker");
        Call<JsonObject> call = buildClient().thirdPlatformLogin(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(new Gson().fromJson(object, GalnetiaUserInfo.class));
            }
        });
    }

    /**
     * Passes the server's response through unchanged, so the caller must read any fields itself.
     */
    public static void bindThirdPlatform(String customerId, String uid, final ApiCallback<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("customerId", customerId);
        body.addProperty("thirdPlatform", "baidu");
        body.addProperty("uid", uid);
        Call<JsonObject> call = buildClient().thirdPlatformBinding(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(object);
            }
        });
    }

    /**
     * Snake-case keys (nick_name, os_type, product_code) are used here, unlike the camel-case keys
     * in login.
     */
    public static void register(String user, String pwd, String nickName, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user", user);
        body.addProperty("pwd", pwd);
        body.addProperty("nick_name", nickName);
        body.addProperty("uuid", "YOUR_APP_UUID");
        body.addProperty("os_type", "android");
        body.addProperty("product_code", "AiSpeaker");
        Call<JsonObject> call = buildClient().register(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * The area code is fixed to "+86" in every phone-number method, so phoneNumber must be the
     * local part only.
     */
    public static void getVerificationCode(String phoneNumber, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("areaCode", "+86");
        body.addProperty("phoneNumber", phoneNumber);
        Call<JsonObject> call = buildClient().getVerificationCodeByPhoneNumber(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    public static void verifyVerificationCode(String phoneNumber, String verificationCode, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("areaCode", "+86");
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("verificationCode", verificationCode);
        Call<JsonObject> call = buildClient().verifyVerificationCode(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Same body as register plus a fixed area code and the SMS verification code.
     */
    public static void registerByMobile(String user, String pwd, String nickName, String verificationCode, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user", user);
        body.addProperty("pwd", pwd);
        body.addProperty("nick_name", nickName);
        body.addProperty("uuid", "YOUR_APP_UUID");
        body.addProperty("os_type", "android");
        body.addProperty("area_code", "+86");
        body.addProperty("verification_code", verificationCode);
        body.addProperty("product_code", "AiSpeaker");
        Call<JsonObject> call = buildClient().registerByMobile(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }


    /**
     * verifyType is sent as a JSON number. The same receiveObject and verifyType are sent again
     * with the code in verifyRandomActivationCode.
     */
    public static void sendAccountVerifyRequest(String receiveObject, int verifyType, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("receiveObject", receiveObject);
        body.addProperty("verifyType", verifyType);
        body.addProperty("productCode", "AiSpeaker");
        Call<JsonObject> call = buildClient().sendAccountVerifyRequest(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    public static void verifyRandomActivationCode(String receiveObject, int verifyType, String randomActivationCode, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("receiveObject", receiveObject);
        body.addProperty("verifyType", verifyType);
        body.addProperty("randomActivationCode", randomActivationCode);
        Call<JsonObject> call = buildClient().verifyRandomActivationCode(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Succeeds or fails purely on the server status. No locally stored user data is cleared here.
     */
    public static void logout(String customerId, String mobileId, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("customerId", customerId);
        body.addProperty("mobileId", mobileId);
        Call<JsonObject> call = buildClient().logout(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    public static void modifyUserInfo(String customerId, String nickName, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("customerId", customerId);
        body.addProperty("nick_name", nickName);
        Call<JsonObject> call = buildClient().modifyUserInfo(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    public static void modifyPassword(String oldPwd, String newPwd, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        // Requires a stored user: if loadUserInfo returns null, this line throws on the caller's
        // thread before any request is made.
        body.addProperty("customerId", LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getCustomerId());
        body.addProperty("oldPwd", oldPwd);
        body.addProperty("newPwd", newPwd);
        Call<JsonObject> call = buildClient().modifyPassword(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    public static void updatePassword(String account, String password, final ApiCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        // Signed query parameters: sign = MD5(account + salt + time + nonce)
        HashMap<String,String> param = new HashMap<>();
        // A random UUID nonce and the current time in milliseconds make the signature differ on
        // every call, even for the same account.
        String nonce = String.valueOf(UUID.randomUUID());
        String stime = String.valueOf(System.currentTimeMillis());
        // For account "a", the digest input is "a", then the salt, then the millisecond string,
        // then the nonce, concatenated with no separators.
        String sign = MD5.toHexMd5(account + "YOUR_SIGN_SALT" + stime + nonce);
        param.put("uid", account);
        param.put("stime", stime);
        param.put("nonce",nonce);
        param.put("sign",sign);
        // The signature fields travel as URL query parameters, with uid repeating the account. The
        // new password goes only in the JSON body.
        Call<JsonObject> call = buildClient().updateUserPassword(param, body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                callback.onSuccess(true);
            }
        });
    }

    public static void getOauthInfo(String customerId, String thirdPlatform, String thirdPlatformUid, final ApiCallback<OauthInfo> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("customerId", customerId);
        body.addProperty("thirdPlatform", thirdPlatform);
        body.addProperty("thirdPlatformUid", thirdPlatformUid);
        Call<JsonObject> call = buildClient().getGalnetiaOauthCode(body);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject object) {
                // The response object is mapped by Gson onto OauthInfo, as login does with the
                // user bean.
                callback.onSuccess(new Gson().fromJson(object, OauthInfo.class));
            }
        });
    }
}
