/*
 * Sends location queries and updates in the "dlp.location" namespace through the base request
 * pipeline. getStatus sends an empty status payload. setLocation sends longitude and latitude
 * together with the coordinate system's enum name. Replies come back only through the callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage.GeoCoordinateSystem;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * 地点设置业务逻辑控制器
 */
public class LocationController extends BaseController<LocationMessage> {

    /**
     * 获取当前地址信息
     */
    public void getStatus(String deviceId, ISendMessageHandler callback) {
        Header header = createHeader("dlp.location", "GetStatus");
        LocationGetStatusPayload payload = new LocationGetStatusPayload();
        JsonObject jsonObject = toJsonObject(payload, LocationGetStatusPayload.class);

        sendRequest(deviceId, header, jsonObject, callback);
    }

    public void setLocation(String deviceId, double longitude, double latitude,
            GeoCoordinateSystem type, ISendMessageHandler callback) {
        Header header = createHeader("dlp.location", "SetLocation");
        LocationPayLoad payLoad = new LocationPayLoad();
        // type must be non-null because name() is read from it. The resulting text is the form
        // that LocationMsgFilter parses back with GeoCoordinateSystem.valueOf.
        payLoad.setGeoCoordinateSystem(type.name());
        payLoad.setLongitude(longitude);
        payLoad.setLatitude(latitude);

        JsonObject jsonObject = toJsonObject(payLoad, LocationPayLoad.class);

        sendRequest(deviceId, header, jsonObject, callback);
    }

}
