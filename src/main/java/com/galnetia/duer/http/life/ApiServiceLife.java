/*
 * Static client for the endpoints in LifeApis. Each public method builds a request body, gets a
 * fresh proxy from getLifeApis and passes the call to enqueue, together with a Success that turns
 * the response JSON into the caller's result type. enqueue runs asynchronously and sorts each
 * response by its ret and messageCode fields into success, expired session or server error. It
 * reports at most one outcome to the ApiCallback, and none when the callback is null.
 */
package com.galnetia.duer.http.life;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.bean.DeviceList;
import com.galnetia.duer.bean.ModelList;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.bean.UpgradeInfo;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.BaseApiService;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.model.MqttServerUrl;
import com.galnetia.duer.utils.JsonUtils;
import com.galnetia.duer.utils.LocalStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiServiceLife extends BaseApiService {

    /**
     * The base URL is resolved on every call, so a change of environment applies to the next
     * request.
     */
    private static LifeApis getLifeApis() {
        return createService(LifeApis.class, getBaseUrl());
    }

    // test or production server, depending on the stored setting
    private static String getBaseUrl() {
        return LocalStorageUtils.getInstance(MyApplication.getInstance()).isTestEnvironment()?
                "https://test.cloud.example:443/life2/" : "https://life2.cloud.example:443/life2/";
    }

    /**
     * Maps the whole response object onto MqttServerUrl; Gson ignores response fields that the
     * class does not declare.
     */
    public static void getServerInfo(final ApiCallback<MqttServerUrl> callback) {
        Call<JsonObject> call = getLifeApis().getServerInfo();
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(new Gson().fromJson(response, MqttServerUrl.class));
            }
        });
    }

    public static void getUserInfo(final ApiCallback<JsonObject> callback) {
        // When debugMode is set, no request is made and the callback gets neither success nor
        // failure.
        if (!MyApplication.getInstance().debugMode) {
            Call<JsonObject> call = getLifeApis().getUserInfo();
            enqueue(call, callback, new Success() {
                @Override
                public void onSuccess(JsonObject response) {
                    // The raw body is passed through unchanged, status fields included.
                    callback.onSuccess(response);
                }
            });
        }
    }

    public static void getDeviceList(final ApiCallback<GalnetiaDeviceList> callback) {
        Call<JsonObject> call = getLifeApis().getDeviceList();
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(new Gson().fromJson(response, GalnetiaDeviceList.class));
            }
        });
    }

    /**
     * Unlike the other methods, this one returns the enqueued Call, so the caller keeps a handle
     * on the request.
     */
    public static Call<JsonObject> judgeAppUpgrade(final ApiCallback<Boolean> callback) {
        JsonObject jsonObject = new JsonObject();
        // If the package lookup throws, the stack trace is printed and the request still goes out
        // with only appCode and osType.
        try {
            jsonObject.addProperty("appCode", "AiSpeaker");
            jsonObject.addProperty("osType", "android");
            jsonObject.addProperty("appVersion", MyApplication.getInstance().getPackageManager()
                    .getPackageInfo(MyApplication.getInstance().getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = getLifeApis().judgeAppUpgrade(jsonObject);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                // Only a flag of exactly 1 yields true; for example, 0 or 2 both give false.
                callback.onSuccess(JsonUtils.getInt(response, "upgradeFlag") == 1);
            }
        });
        return call;
    }

    /**
     * The uuid is upper-cased, as in the other uuid-taking methods here; a null uuid throws before
     * anything is enqueued.
     */
    public static void editDeviceName(String deviceUuid, String deviceName, final ApiCallback<Boolean> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("productCode", "AiSpeaker");
        jsonObject.addProperty("deviceUuid", deviceUuid.toUpperCase());
        jsonObject.addProperty("name", deviceName);
        Call<JsonObject> call = getLifeApis().editDeviceName(jsonObject);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                // The result carries no data, so everything in the body beyond its status is
                // discarded.
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Wraps the one device in a single-element array, e.g. uuid ab12 gives
     * {"deviceList":[{"deviceUuid":"AB12","productCode":"AiSpeaker","typeCode":"AiSpeaker-D"}]}.
     */
    public static void checkUpgrade(String deviceUuid,
                                    final ApiCallback<UpgradeInfo> callback) {
        JsonObject jsonObject = new JsonObject();
        JsonArray deviceList = new JsonArray();
        JsonObject device = new JsonObject();
        device.addProperty("deviceUuid", deviceUuid.toUpperCase());
        device.addProperty("productCode", "AiSpeaker");
        device.addProperty("typeCode", "AiSpeaker-D");
        deviceList.add(device);
        jsonObject.add("deviceList", deviceList);
        Call<JsonObject> call = getLifeApis().checkUpgrade(jsonObject);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(new Gson().fromJson(response, UpgradeInfo.class));
            }
        });
    }

    /**
     * Sends three form parts in this order: userId, profileName holding the file name, and the
     * file content under profileInputFileName.
     */
    public static void uploadProfile(String userId, File file, final ApiCallback<Boolean> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", userId)
                .addFormDataPart("profileName", file.getName());
        // OkHttp reads the file when the request is written, not here, so the file must still
        // exist when the call runs.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("profileInputFileName", file.getName(), body);
        // Only the parts are passed on; Retrofit assembles its own multipart body from them
        // through the @Multipart declaration.
        List<MultipartBody.Part> parts = builder.build().parts();
        Call<JsonObject> call = getLifeApis().uploadProfile(parts);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Uses the same body as editDeviceName but without the name.
     */
    public static void deleteDevice(String deviceUuid, final ApiCallback<Boolean> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceUuid", deviceUuid.toUpperCase());
        jsonObject.addProperty("productCode", "AiSpeaker");
        Call<JsonObject> call = getLifeApis().deleteDevice(jsonObject);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * Copies the schedule fields into the request, with subjectId fixed to "0" and the device's
     * current default time zone ID, such as Asia/Shanghai, sent as timezoneCity.
     */
    public static void updateSchedule(ModelList.ScheduleList list, final ApiCallback<Boolean> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", list.scheduleId);
        jsonObject.addProperty("name", list.scheduleName);
        jsonObject.addProperty("subjectId", "0");
        jsonObject.addProperty("onoff", list.onoff);
        jsonObject.addProperty("startTime", list.startTime);
        jsonObject.addProperty("endTime", list.endTime);
        jsonObject.addProperty("repeat", list.repeat);
        jsonObject.addProperty("timezoneCity", TimeZone.getDefault().getID());
        jsonObject.addProperty("type", list.type);
        // attributeList must serialize to a JSON array: a null list becomes JsonNull, and
        // getAsJsonArray then throws IllegalStateException before any request is made.
        jsonObject.add("attributeList", new Gson().toJsonTree(list.attributeList).getAsJsonArray());
        // Each device id is paired with product code AiSpeaker, so two ids become two DeviceList
        // entries.
        ArrayList<DeviceList> deviceLists = new ArrayList<DeviceList>();
        for (int i = 0; i < list.deviceList.size(); i++) {
            DeviceList deviceList = new DeviceList(list.deviceList.get(i), "AiSpeaker");
            deviceLists.add(deviceList);
        }
        jsonObject.add("deviceList", new Gson().toJsonTree(deviceLists).getAsJsonArray());
        // Logs the full request body, device ids included, at info level.
        Log.i("ApiService", "request --> " + jsonObject);
        Call<JsonObject> call = getLifeApis().updateSchedule(jsonObject);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * The whole response maps onto ModelList, whose ScheduleList entries are the type
     * updateSchedule sends back.
     */
    public static void getScheduleList(String deviceUuid, final ApiCallback<ModelList> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceUuid", deviceUuid.toUpperCase());
        Call<JsonObject> call = getLifeApis().getScheduleList(jsonObject);
        enqueue(call, callback, new Success() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(new Gson().fromJson(response, ModelList.class));
            }
        });
    }

    /**
     * Shared dispatcher; with no callback executor set on the builder, Retrofit on Android runs
     * these callbacks on the main thread.
     */
    private static void enqueue(Call<JsonObject> call, final ApiCallback callBack, final Success listener) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // With a null callBack, the response is dropped and the success handler never
                // runs.
                if (callBack != null) {
                    JsonObject jsonObject = response.body();
                    // Retrofit returns a null body for any non-2xx status, so those statuses are
                    // reported as parseError, not networkError.
                    if (jsonObject == null) {
                        callBack.onFailure(CallFail.parseError);
                    } else {
                        // Records whether the success path was taken, so the catch below can tell
                        // an exception from a handler apart from a parse problem.
                        boolean succeeded = false;
                        try {
                            Log.i("ApiService", "response --> " + jsonObject);
                            // Checks run in a fixed order: ret 100, then messageCode 200, then ret
                            // 0. A body with both ret 100 and messageCode 200 is therefore treated
                            // as an expired session, and a non-numeric ret makes getAsInt throw
                            // into the catch.
                            if (jsonObject.has("ret") && jsonObject.get("ret").getAsInt() == 100) {
                                // session expired, need to login again
                                LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                                // Reported with local code 10 and retCode 100, after the stored
                                // user info has been cleared.
                                callBack.onFailure(new CallFail(10, "登录已失效，请重新登录", 100));
                            } else if (jsonObject.has("messageCode") && jsonObject.get("messageCode").getAsInt() == 200) {
                                succeeded = true;
                                // With a null listener, a successful response produces no callback
                                // at all.
                                if (listener != null) {
                                    listener.onSuccess(jsonObject);
                                }
                            }
                            else if (jsonObject.has("ret") && jsonObject.get("ret").getAsInt() == 0) {
                                succeeded = true;
                                if (listener != null) {
                                    listener.onSuccess(jsonObject);
                                }
                            } else {
                                // The code prefers messageCode over ret and the message prefers
                                // description over msg; for example, {"ret":5,"msg":"x"} yields
                                // CallFail(2, "x", 5).
                                int ret = jsonObject.has("messageCode")? JsonUtils.getInt(jsonObject, "messageCode") : JsonUtils.getInt(jsonObject, "ret");
                                String message = jsonObject.has("description")? JsonUtils.getString(jsonObject, "description")
                                        : JsonUtils.getString(jsonObject, "msg");
                                callBack.onFailure(new CallFail(2, message, ret));
                            }
                        } catch (Exception e) {
                            Log.i("ApiService", "response e --> " + e.getMessage());
                            // Once the response counted as a success, an exception from the
                            // success handler is only logged, so the caller never gets both.
                            if (!succeeded) {
                                callBack.onFailure(CallFail.parseError);
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures such as timeouts land here, as do converter errors such as
                // malformed JSON, and all of them are reported as networkError.
                Log.i("ApiService", "response fail --> " + t.getMessage());
                if (callBack != null) {
                    callBack.onFailure(CallFail.networkError);
                }
            }
        });
    }

}
