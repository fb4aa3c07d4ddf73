/*
 * Manages one shared MQTT connection through the Paho Android client and turns broker traffic into
 * app events. connect() builds a fresh client and reports connect, loss and failure on the Bus as
 * codes 6, 8 and 7. subscribeDevice() must be called once connected; it listens on the device
 * status topic, the customer status topic and, for some logins, an action topic, and turns each
 * incoming record into a Bus event or an update of the current device. Each publish method sends a
 * one-element JSON array of {dn, type, value, time} at QoS 0, not retained, to the device's update
 * topic, and sends nothing while disconnected.
 */
package com.galnetia.duer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnetia.duer.bean.DeviceList;
import com.galnetia.duer.bean.ModelList;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMqtt {

    /**
     * Holds the Context given on the first getInstance call for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MyMqtt instance;

    /**
     * Start of every device topic: a device named "ab12" is heard on "AiSpeaker/AB12/status" and
     * commanded on "AiSpeaker/AB12/update".
     */
    public  static String deviceTopicPrefix = "AiSpeaker";
    public static String nightLampType = "night_lamp";
    public static String readingLampType = "reading_lamp";
    public static String daylightLampType = "daylight_lamp";
    public static String candleLampType = "candle_lamp";
    public static String rainbowLampType = "rainbow_lamp";
    public static String romanticLampType = "romantic_lamp";
    public static String musicLampType = "music_lamp";

    /**
     * Keys and values read from incoming status records; an "update" record carries one of the
     * three states below, which the device status listener maps to events 9, 10 and 11.
     */
    static String incomingTypeKey = "type";
    static String incomingValueKey = "value";
    static String updateType = "update";
    static String downloadingState = "downloading";
    static String successState = "success";
    static String failureState = "failure";

    /**
     * Record types used in both directions: switch, brightness and colorTemperature are published
     * and also received, while online is only received.
     */
    static String switchType = "switch";
    static String brightnessType = "brightness";
    static String colorTemperatureType = "colorTemperature";
    static String onlineType = "online";

    /**
     * Field names of every outgoing record, so each publish sends the same four-key object.
     */
    private static String deviceNameKey = "dn";
    private static String typeKey = "type";
    private static String valueKey = "value";
    private static String timeKey = "time";

    /**
     * Read from the action topic, where a "kick" action is posted as event 4.
     */
    static String actionKey = "action";
    static String kickAction = "kick";


    /**
     * Fixed by the first getInstance call and reused by every client that connect() creates.
     */
    private String serverUri;
    Context context;

    /**
     * Private so that instances come only from getInstance.
     */
    private MyMqtt(Context context, String serverUri) {
        this.context = context;
        this.serverUri = serverUri;
    }

    /**
     * Uses double-checked locking on the volatile field, so only one instance is built; later
     * calls return it and ignore their context and endpoint.
     */
    public static MyMqtt getInstance(Context context, @Nullable String endpoint) {
        if (instance == null) {
            synchronized (MyMqtt.class) {
                if (instance == null) {
                    instance = new MyMqtt(context, endpoint);
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first connect(); each later connect() closes the old client and replaces it.
     */
    private MqttAndroidClient client;

    public MqttAndroidClient getClient() {
        return client;
    }

    /**
     * False both before any connect() and after the client has closed or lost its link.
     */
    public boolean isConnected(){
        return client != null && client.isConnected();
    }

    /**
     * Blocks a second connect() while one attempt is pending; set under the class lock and cleared
     * by the connect listener or the catch below.
     */
    volatile boolean connecting;

    /**
     * 开始建立连接
     */
    public void connect() {
        if (isConnected() || connecting) {
            return;
        }
        synchronized (MyMqtt.class){
            if (isConnected() || connecting){
                return;
            }

            connecting = true;

            // The previous client is closed first so its service resources are released before the
            // field is overwritten.
            if (client!=null){
                closeClient();
            }

            // The session id is joined with a millisecond timestamp, so each connect() uses a new
            // client id even for the same user.
            String clientId = LocalStorageUtils.getInstance(context).loadUserInfo().getJsessionId() + "@AiSpeakerApp@" + System.currentTimeMillis();
            client = new MqttAndroidClient(context, serverUri, clientId);
            client.setCallback(new MqttCallbackExtended() {

                @Override

                public void connectComplete(boolean reconnect, String serverURI) {
                    // Called for first connects and, with reconnect true, for reconnects alike;
                    // both post event 6.
                    Log.w("mqttconnectComplete :", "connectComplete         :" + reconnect + "    " + serverURI);
                    Bus.post(new EventMessage(6, null));
                }

                @Override

                public void connectionLost(Throwable cause) {
                    // The cause is null when the link was dropped without an error.
                    if (cause==null){
                        Log.w("mqttconnectionLost :", "connectionLost         :no message");
                    } else {
                        Log.w("mqttconnectionLost :", "connectionLost         :" + cause.getMessage());
                    }
                    // Automatic reconnect is off, so after event 8 the client stays down until
                    // connect() is called again.
                    Bus.post(new EventMessage(8, null));
                }

                @Override

                public void messageArrived(String topic, MqttMessage message) {
                    // Only messages with no per-subscription listener land here, and they are just
                    // logged; subscribeDevice's topics each have their own listener.
                    Log.w("mqttmessageArrived :", "messageArrived         :" + message);
                }

                @Override

                public void deliveryComplete(IMqttDeliveryToken token) {
                    Log.w("mqttdeliveryComplete :", "deliveryComplete");

                }
            });

            // Connection timeout of 10 seconds, keep-alive ping every 30 seconds, and no clean
            // session, which asks the broker to keep session state for this client id.
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(false);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(30);
            options.setCleanSession(false);
            try {
            // Returns at once; the outcome comes through the listener and, on success, also
            // through connectComplete above.
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Only clears the flag; the event for a good connection is posted from
                    // connectComplete.
                    connecting = false;
                    Log.w("mqtt connectonSuccess :","success");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Picks a text for the log: "no message" for a null exception, "no cause" when
                    // it has no cause, otherwise the message of its cause.
                    String mess = (exception == null ? "no message" : (exception.getCause() == null ? "no cause" : exception.getCause().getMessage()));
                    Log.w("mqtt connect failed : ", "-->" + mess);
                    connecting = false;
                    // Posts the same failure code 7 as the synchronous exception path below.
                    Bus.post(new EventMessage(7, null));
                }
            });
        } catch (Exception ex) {
                // A connect call that throws at once must also clear the flag, or every later
                // connect() would return early.
                connecting = false;
            Log.w("mqtt Exception :", "Exception : " + String.valueOf(ex.getCause()));
                Bus.post(new EventMessage(7, null));
        }
    }
}


    /**
     * Drops the device status and customer status topics but leaves the action topic; it does
     * nothing while disconnected.
     */
    public void unsubscribeDevice(String deviceName) {
        if (isConnected()){
            try {
                Log.w("mqtt","unSubscribe"+ deviceName.toUpperCase());
                // Built from the literal "AiSpeaker", the same text deviceTopicPrefix holds, and
                // upper-cases the name as subscribeDevice does.
                client.unsubscribe("AiSpeaker" + "/" + deviceName.toUpperCase() + "/status");
                String role = LocalStorageUtils.getInstance(context).loadUserInfo().getCustomerId();
                client.unsubscribe("customer" + "/" + role + "/status");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }









    /**
     * Does nothing unless connected, so it must run after connect() has succeeded; each topic gets
     * its own message listener and all use QoS 0.
     */
    public void subscribeDevice(String deviceName) {
        if (isConnected()){
            try {
                client.subscribe(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/status", 0, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.w("subscribe onSuccess", "subscribe onSuccess");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.w("subscribe device Fail", StringUtils.toPrettyJson(exception));

                    }
                }, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        // The payload is decoded as ASCII and must be a JSON array of records;
                        // anything else makes getAsJsonArray throw inside the listener.
                        JsonArray array = new JsonParser().parse(new String(message.getPayload(), "ascii")).getAsJsonArray();
                        Log.w("subscribemessageArrived", array.toString());

                        // One payload can carry several records, and each is dispatched by its
                        // type on its own.
                        for (int index = 0; index < array.size(); index++) {
                            JsonObject object = array.get(index).getAsJsonObject();
                            if (updateType.equals(object.get(incomingTypeKey).getAsString())) {
                                if (downloadingState.equals(object.get(incomingValueKey).getAsString())) {
                                    Bus.post(new EventMessage(9,null));
                                } else if (successState.equals(object.get(incomingValueKey).getAsString())) {
                                    Bus.post(new EventMessage(10,null));
                                } else if (failureState.equals(object.get(incomingValueKey).getAsString())) {
                                    Bus.post(new EventMessage(11,null));
                                }
                            } else if (switchType.equals(object.get(incomingTypeKey).getAsString())) {
                                // Switch, brightness and colorTemperature records pass their value
                                // text on with codes 14, 16 and 15.
                                Bus.post(new EventMessage(14,object.get(incomingValueKey).getAsString()));
                            } else if (brightnessType.equals(object.get(incomingTypeKey).getAsString())) {
                                Bus.post(new EventMessage(16,object.get(incomingValueKey).getAsString()));
                            } else if (colorTemperatureType.equals(object.get(incomingTypeKey).getAsString())) {
                                Bus.post(new EventMessage(15,object.get(incomingValueKey).getAsString()));
                            } else if (onlineType.equals(object.get(incomingTypeKey).getAsString())) {
                                String value = object.get(incomingValueKey).getAsString();
                                // The value is read as an integer: "0" marks the current device
                                // offline and posts 13, "1" marks it online and posts 12, other
                                // numbers are ignored, and non-numeric text throws.
                                if (Integer.valueOf(value).intValue() == 0) {
                                    if (MyApplication.getInstance().getDevice()!=null) {
                                        MyApplication.getInstance().getDevice().setIOTOnline(false);
                                    }
                                    Bus.post(new EventMessage(13,null));
                                } else if (Integer.valueOf(value).intValue() == 1) {
                                    if (MyApplication.getInstance().getDevice()!=null) {
                                        MyApplication.getInstance().getDevice().setIOTOnline(true);
                                    }
                                    Bus.post(new EventMessage(12,null));
                                }
                            }else if("BLEOnOff".equals(object.get(incomingTypeKey).getAsString())){

                                // Copies the value into every "BLEOnOff" attribute of the current
                                // device's info, then posts event 3 with it even when no device is
                                // set.
                                String value = object.get(incomingValueKey).getAsString();
                                if (MyApplication.getInstance().getDevice() != null) {
                                    GalnetiaDeviceList.DeviceInfo deviceInfo = MyApplication.getInstance().getDevice().getDeviceInfo();
                                    for (int i = 0; i < deviceInfo.attributeList.size(); i++) {
                                        if (Objects.equals(deviceInfo.attributeList.get(i).name, "BLEOnOff")) {
                                            deviceInfo.attributeList.get(i).value = value;
                                        }
                                    }
                                }

                                Bus.post(new EventMessage(3,value));
                            }
                        }
                    }
                });

                // Status on this per-customer topic is parsed as an array and only logged.
                client.subscribe("customer/" + LocalStorageUtils.getInstance(context).loadUserInfo().getCustomerId() + "/status", 0,
                        null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Log.w("mqtt subcribe success:", "topic :" + "customer/" + LocalStorageUtils.getInstance(context).loadUserInfo().getCustomerId());
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                Log.w("subscribe cousomer Fail", StringUtils.toPrettyJson(exception));
                            }
                        }, new IMqttMessageListener() {
                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        JsonArray array = new JsonParser().parse(new String(message.getPayload(), "ascii")).getAsJsonArray();
                        Log.w("topic:" + topic, StringUtils.toPrettyJson(array));
                    }
                });

                // The action topic is added only when isGalnetiaLogin() on the stored user info is
                // true.
                if (LocalStorageUtils.getInstance(context).loadUserInfo().isGalnetiaLogin()){
                    client.subscribe("ucenter/" + LocalStorageUtils.getInstance(context).getUser() + "/action", 0,
                            null, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken asyncActionToken) {
                                    Log.w("mqtt subcribe success:", "topic :" + "ucenter/" + LocalStorageUtils.getInstance(context).getUser()+"/action");
                                }

                                @Override
                                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                    Log.w("subscribe cousomer Fail", StringUtils.toPrettyJson(exception));
                                }
                            }, new IMqttMessageListener() {
                        @Override
                        public void messageArrived(String topic, MqttMessage message) throws Exception {
                            // Unlike the status topics, this payload is a single JSON object, not
                            // an array.
                            JsonObject object = new JsonParser().parse(new String(message.getPayload(), "ascii")).getAsJsonObject();
                            Log.w("topic:" + topic, StringUtils.toPrettyJson(object));

                            // Only a "kick" action has an effect, posting event 4; other actions
                            // and objects without the key are only logged.
                            if (object.has(actionKey)){
                                String action = object.get("action").getAsString();
                                if (kickAction.equals(action)){
                                    Log.w("mqtt", "Session timeout");
                                    Bus.post(new EventMessage(4,null));
                                }
                            }
                        }
                    });
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Ends the connection but keeps the client; closeClient releases it, and connect() calls that
     * itself before building a new one.
     */
    public void disconnect() {
        if (isConnected()){
            try {
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Service resources are unregistered before close(); the field is kept, so isConnected() then
     * returns false.
     */
    public void closeClient() {
        if (client!=null){
            client.unregisterResources();
            client.close();
        }
    }

    /**
     * The parameter named dn is the value sent, as text: dn 4000 for "ab12" sends
     * [{"dn":"AB12","type":"colorTemperature","value":"4000","time":<now ms>}] to
     * "AiSpeaker/AB12/update".
     */
    public void publishColorTemperature(int dn, String deviceName) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, colorTemperatureType);
                jsonObject.put(valueKey, String.valueOf(dn));
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            // The message object only holds the bytes; publish() is given them with QoS 0 and
            // retain off, and getBytes() uses the platform's default charset.
            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same record shape and topic as publishColorTemperature, with type "brightness" and the
     * number sent as text, so 80 becomes "80".
     */
    public void publishBrightness(int brightness, String deviceName) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey,deviceName.toUpperCase());
                jsonObject.put(typeKey, brightnessType);
                jsonObject.put(valueKey, String.valueOf(brightness));
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            message.setPayload(jsonArray.toString().getBytes());

            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape with type "switch"; unlike the other publish methods, it logs when there is no
     * connection.
     */
    public void publishSwitch(int value, String deviceName) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, switchType);
                jsonObject.put(valueKey, String.valueOf(value));
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
                // Logs the exception again as JSON, in addition to the stack trace above.
                Log.e("mqttexception",StringUtils.toPrettyJson(e));
            }

        } else {
            Log.w("onoff", "mqtt is unenable");
        }
    }

    /**
     * The three colour numbers are joined into one value text by StringUtils.formatTime, and the
     * record type is "color".
     */
    public void publishColor(int h, int s, int b, String deviceName) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, "color");
                jsonObject.put(valueKey, StringUtils.formatTime(h, s, b));
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The scene name is sent as given, under type "AiLampScene".
     */
    public void publishScene(String sceneName, String deviceName) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, "AiLampScene");
                jsonObject.put(valueKey, sceneName);
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The value is the JSON text built by buildScheduleJson, so it travels as an escaped string
     * inside the record, not as a nested object.
     */
    public void publishSchedule(String deviceName, ModelList.ScheduleList scheduleList) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, "controlModel");
                jsonObject.put(valueKey, buildScheduleJson(scheduleList));
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers the schedule's fields into a map and turns it into JSON text with
     * StringUtils.toPrettyJson; key order in the output is not fixed because the map is a HashMap.
     */
    private String buildScheduleJson(ModelList.ScheduleList schedule) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("id", schedule.scheduleId);
        map.put("name", schedule.scheduleName);
        // subjectId is always "0", whatever the schedule holds.
        map.put("subjectId", "0");
        map.put("onoff", schedule.onoff);
        map.put("startTime", schedule.startTime);
        map.put("endTime", schedule.endTime);
        map.put("repeat", schedule.repeat);
        // The phone's current time zone ID, such as "Europe/Berlin", is sent so the device can
        // read start and end times in it.
        map.put("timezoneCity", TimeZone.getDefault().getID());
        map.put("type", schedule.type);
        map.put("attributeList", schedule.attributeList);
        List<DeviceList> deviceLists = new ArrayList<>();
        // Each schedule device entry is wrapped in a DeviceList with "AiSpeaker" as its second
        // argument, in list order; an empty list gives an empty array.
        for (int i=0;i<schedule.deviceList.size();i++){
            DeviceList deviceList = new DeviceList(schedule.deviceList.get(i), "AiSpeaker");
            deviceLists.add(deviceList);
        }
        map.put("deviceList",deviceLists);

        return StringUtils.toPrettyJson(map);
    }

    /**
     * Sends the given URL under type "update"; the device reports progress on its status topic as
     * "update" records, which arrive as events 9, 10 and 11.
     */
    public void publishUpdate(String deviceName, String updateUrl) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, updateType);
                jsonObject.put(valueKey, updateUrl);
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase()+ "/update", message.getPayload(),0,false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * true is sent as "1" and false as "0", the same type name that the status listener handles
     * when it stores BLEOnOff values.
     */
    public void publishBleOnOff(String deviceName, boolean isOn) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, "BLEOnOff");
                jsonObject.put(valueKey, isOn ? "1" : "0");
                jsonObject.put(MyMqtt.timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(), 0, false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends type "reset" with a fixed value of "1".
     */
    public void publishReset(String deviceName) {
        if (client != null && client.isConnected()) {
            JSONObject jsonObject = new JSONObject();
            MqttMessage message = new MqttMessage();
            try {
                jsonObject.put(deviceNameKey, deviceName.toUpperCase());
                jsonObject.put(typeKey, "reset");
                jsonObject.put(valueKey, "1");
                jsonObject.put(timeKey, System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            message.setPayload(jsonArray.toString().getBytes());
            try {
                client.publish(deviceTopicPrefix + "/" + deviceName.toUpperCase() + "/update", message.getPayload(), 0, false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }


}
