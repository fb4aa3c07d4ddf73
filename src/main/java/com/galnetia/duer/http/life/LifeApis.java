/*
 * Retrofit declaration of the endpoints, each a POST relative to the base URL chosen in
 * ApiServiceLife. Six take a JSON body, and all return the raw JsonObject, leaving status checks
 * to ApiServiceLife's dispatcher.
 */
package com.galnetia.duer.http.life;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LifeApis {

    /**
     * This and the next two endpoints send no body, so the request is identified only by the
     * session cookie that the client adds.
     */
    @POST("server/getServerInfo.json")
    Call<JsonObject> getServerInfo();

    @POST("customer/getUserInfo.json")
    Call<JsonObject> getUserInfo();

    @POST("device/list.json")
    Call<JsonObject> getDeviceList();

    @POST("openapi/device/judgeAppUpgrade.json")
    Call<JsonObject> judgeAppUpgrade(@Body JsonObject update);

    @POST("device/editDeviceName.json")
    Call<JsonObject> editDeviceName(@Body JsonObject update);

    @POST("device/upgradeCheck.json")
    Call<JsonObject> checkUpgrade(@Body JsonObject update);

    /**
     * Multipart form; each list element becomes one part, built by ApiServiceLife.uploadProfile.
     */
    @Multipart
    @POST("customer/uploadUserProfile.json")
    Call<JsonObject> uploadProfile(@Part List<MultipartBody.Part> upload);

    @POST("device/deleteDevice.json")
    Call<JsonObject> deleteDevice(@Body JsonObject delete);

    @POST("schedule/updateSetting.json")
    Call<JsonObject> updateSchedule(@Body JsonObject update);

    @POST("openapi/device/getVoiceBoxScheduleList.json")
    Call<JsonObject> getScheduleList(@Body JsonObject delete);

}
