/*
 * Base class for the protocol controllers, holding an observer list and the shared request
 * pipeline. Subclasses build a Header and a payload and convert the payload with toJsonObject,
 * then call sendRequest. sendRequest wraps both, together with the cached cuid, into a ToServer
 * message, serializes it to a string and hands it to sendToDevice. sendToDevice looks the device
 * up by id through the app's device manager. It either sends the message or reports UNKNOWN to the
 * callback.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 各业务逻辑控制器基类
 */

public abstract class BaseController<T> {
    /**
     * Null until the first addObserver call. Once created it is a CopyOnWriteArrayList, so a loop
     * over it works on a snapshot even if observers are added or removed during notification.
     */
    protected List<DCSDataObserver> observers;

    public void addObserver(DCSDataObserver<T> observer) {
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
        }
        // Duplicates are ignored, so each observer is notified at most once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DCSDataObserver<T> observer) {
        if (observers != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }


    public void notifyObservers(String deviceId, T data) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        synchronized (observers) {
            for (DCSDataObserver observer : observers) {
                observer.onDataChanaged(deviceId, data);
            }
        }
    }

    protected void sendRequest(String deviceId, Header header, JsonObject jsonObject,
            ISendMessageHandler callback) {
        ToServerPayload toServer = new ToServerPayload(header, jsonObject);
        ToServer toServerMessage = new ToServer(toServer, DuerApp.getInstance().getCachedCuid());
        String payload = new GsonBuilder().disableHtmlEscaping().create().toJson(toServerMessage);

        sendToDevice(deviceId, header.getNamespace(), payload, callback);
    }

    protected void sendToDevice(String deviceId, String namespace, String payload,
            ISendMessageHandler callback) {
        DuerDevice device = DuerApp.getInstance().getDeviceManager().getDevice(deviceId);
        // An unknown device id does not throw; the callback, if present, receives UNKNOWN together
        // with the serialized payload.
        if (device == null) {
            if (callback != null) {
                callback.onStatus(SendMessageStatus.UNKNOWN, payload);
            }
            return;
        }
        device.sendMessage(payload, callback);
    }

    protected Header createHeader(String namespace, String name) {
        return new Header(namespace, name);
    }

    protected JsonObject toJsonObject(Object object, Type type) {
        // The bean is serialized and re-parsed to get a JsonObject; a null object serializes to
        // "null", which parses to a JSON null, so getAsJsonObject throws IllegalStateException.
        String json = new GsonBuilder().create().toJson(object, type);
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(json);
        return jsonElement.getAsJsonObject();
    }

    /**
     * 清理消息监听回调引用
     */
    public void clear() {
        if (observers != null) {
            observers.clear();
        }
    }
}
