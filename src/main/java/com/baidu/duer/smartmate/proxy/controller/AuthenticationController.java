/*
 * Sends the dlp.authentication requests that verify or pair a user with a device and turns the
 * replies into AuthenticationMessage objects for observers. Each request method builds a JSON
 * payload with at most one string property and hands it, with a header for the message name and
 * the callback, to sendRequest. notifyObservers is the way back in: it takes a reply's name and
 * payload and passes them to every registered observer.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.AuthenticationStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Pairing and verification of the app's account with a device (namespace dlp.authentication).
 */
public class AuthenticationController extends BaseController<Payload> {

    private static final String NAMESPACE = "dlp.authentication";

    public void verifyUser(String deviceId, String accessToken, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("accessToken", accessToken);
        sendRequest(deviceId, createHeader(NAMESPACE, "VerifyUser"), payload, callback);
    }

    public void passportPair(String deviceId, String bduss, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("bduss", bduss);
        sendRequest(deviceId, createHeader(NAMESPACE, "PassportPair"), payload, callback);
    }

    public void thirdPartyPair(String deviceId, String accessToken, ISendMessageHandler callback) {
        JsonObject payload = new JsonObject();
        payload.addProperty("accessToken", accessToken);
        sendRequest(deviceId, createHeader(NAMESPACE, "ThirdPartyPair"), payload, callback);
    }

    public void deviceCodePair(String deviceId, ISendMessageHandler callback) {
        // DeviceCodePair carries an empty JSON object, not a missing payload.
        sendRequest(deviceId, createHeader(NAMESPACE, "DeviceCodePair"), new JsonObject(), callback);
    }

    /**
     * Observers get an AuthenticationMessage; a DeviceCodePairReturn also goes to
     * onDeviceCodePairReturn first.
     */
    @Override
    public void notifyObservers(String name, Payload data) {
        // With no observers the payload is not even converted.
        if (observers == null || observers.isEmpty()) {
            return;
        }
        // message stays null for any payload that is not an AuthenticationStatusPayload, and
        // observers then receive null.
        AuthenticationMessage message = null;
        if (data instanceof AuthenticationStatusPayload) {
            AuthenticationStatusPayload status = (AuthenticationStatusPayload) data;
            message = new AuthenticationMessage(status.getStatus(), status.getMessage(), status.isVerifySucc());
        }
        for (DCSDataObserver observer : observers) {
            // Observers that do not implement AuthenticationObserver only ever get onDataChanaged.
            if (data instanceof DeviceCodePairReturnPayload && observer instanceof AuthenticationObserver) {
                ((AuthenticationObserver) observer).onDeviceCodePairReturn((DeviceCodePairReturnPayload) data);
            }
            observer.onDataChanaged(name, message);
        }
    }
}
