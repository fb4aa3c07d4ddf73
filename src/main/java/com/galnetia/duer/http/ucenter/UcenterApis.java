/*
 * Declares the account-service POST endpoints as a Retrofit interface. Each one takes a JSON
 * request body and returns the raw response as a JsonObject. The paths are relative and resolve
 * under the base URL chosen by ApiServiceUcenter, whose enqueue method reads the status fields of
 * each response.
 */
package com.galnetia.duer.http.ucenter;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UcenterApis {

    /**
     * Calling a method only builds a Call; nothing is sent until it is enqueued or executed.
     */
    @POST("app/customer/isSessionTimeout.json")
    Call<JsonObject> isSessionTimeout(@Body JsonObject body);

    @POST("app/customer/v2/updateUserPassword.json")
    Call<JsonObject> updateUserPassword(@QueryMap HashMap<String,String> sig, @Body JsonObject body);

    @POST("app/customer/thirdPlatformLogin.json")
    Call<JsonObject> thirdPlatformLogin(@Body JsonObject body);

    @POST("app/customer/thirdPlatformBinding.json")
    Call<JsonObject> thirdPlatformBinding(@Body JsonObject body);

    @POST("app/customer/register.json")
    Call<JsonObject> register(@Body JsonObject body);

    @POST("app/customer/getVerificationCodeByPhoneNumber.json")
    Call<JsonObject> getVerificationCodeByPhoneNumber(@Body JsonObject body);

    @POST("app/customer/verifyVerificationCode.json")
    Call<JsonObject> verifyVerificationCode(@Body JsonObject body);

    @POST("app/customer/registerByMobile.json")
    Call<JsonObject> registerByMobile(@Body JsonObject body);

    @POST("app/customer/sendAccountVerifyRequest.json")
    Call<JsonObject> sendAccountVerifyRequest(@Body JsonObject body);

    @POST("app/customer/verifyRandomActivationCode.json")
    Call<JsonObject> verifyRandomActivationCode(@Body JsonObject body);

    @POST("app/customer/logout.json")
    Call<JsonObject> logout(@Body JsonObject body);

    @POST("app/customer/modifyUserInfo.json")
    Call<JsonObject> modifyUserInfo(@Body JsonObject body);

    @POST("app/customer/modifyPassword.json")
    Call<JsonObject> modifyPassword(@Body JsonObject body);

    @POST("app/customer/getGalnetiaOauthCode.json")
    Call<JsonObject> getGalnetiaOauthCode(@Body JsonObject body);
}
