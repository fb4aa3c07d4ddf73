/*
 * Turns a device-info JSON object into BindDeviceInfo in two passes: it first parses the nested
 * status.device_status string into a DeviceStatus and attaches any resource entries to its audio
 * player, then strips resource from the object and lets a plain Gson map the rest. The parsed
 * DeviceStatus goes onto the info's status, and a second DeviceStatus sharing the same audio
 * player bean becomes the info's resource. When several resources exist, selectResource picks
 * among them only through the acceptMusic and acceptUnicast checks.
 */
package com.baidu.duer.smartmate.protocol.dpp.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dpp.bean.BindDeviceInfo;
import com.baidu.duer.smartmate.protocol.dpp.bean.DeviceStatus;
import com.baidu.duer.smartmate.protocol.dpp.bean.DeviceStatus$AudioPlayerBean;
import com.baidu.duer.smartmate.protocol.dpp.bean.Resource;
import com.baidu.duer.smartmate.protocol.dpp.bean.Resource$ResourceData;
import com.baidu.duer.smartmate.proxy.bean.BotType;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDeserializer implements JsonDeserializer {

    private Context context;

    public DeviceInfoDeserializer(Context context) {
        this.context = context;
    }


    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        return parseDeviceInfo(json, typeOfT, context);
    }

    public BindDeviceInfo parseDeviceInfo(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        BindDeviceInfo bindDeviceInfo = null;
        // A non-object element, such as an array or a JSON null, yields null.
        if(json.isJsonObject()){
            JsonObject object = json.getAsJsonObject();
            String statusValue = null;
            DeviceStatus deviceStatus = null;
            DeviceStatus resourceDeviceStatus = null;
            if (object.has("status")) {
                JsonElement ele = object.get("status");
                if (ele.isJsonObject()) {
                    JsonObject dstatus = ele.getAsJsonObject();
                    if (dstatus.has("device_status")) {
                        // device_status carries JSON encoded as a string, so it is read as text
                        // and parsed again; an empty string leaves deviceStatus null.
                        statusValue = dstatus.get("device_status").getAsString();
                        if (!TextUtils.isEmpty(statusValue)) {
                            deviceStatus = new Gson().fromJson(statusValue, DeviceStatus.class);
                        }
                    }
                }
            }

            // Resources are attached only when a DeviceStatus was parsed, because they hang off
            // its audio player.
            if (deviceStatus != null) {
                //解析Resource。
                // 解析over之后，直接从设备中删除。因为此字段的内容已经保存在对象模型中。json可能是没有resource的
                if (object.has("resource")) {
                    JsonObject resource = object.get("resource").getAsJsonObject();

                    // With exactly one key, that resource is attached directly; any other count,
                    // including zero, collects pieces into resourceList for selectResource. A
                    // single key other than music or unicast attaches nothing.
                    boolean hasOneResource = resource.entrySet().size() == 1;
                    List<Resource> resourceList = null;
                    // Created whenever resource is present, so the info's resource is an empty
                    // DeviceStatus when no piece gets attached.
                    resourceDeviceStatus = new DeviceStatus();
                    if (!hasOneResource) {
                        resourceList = new ArrayList<Resource>();
                    }

                    if (resource.has(BotType.music.Val())) {
                        JsonObject music = resource.get(BotType.music.Val()).getAsJsonObject();

                        Resource piece = new Resource();
                        piece.setData(new Gson().fromJson(music, Resource$ResourceData.class));
                        piece.setType(BotType.music.Val());
                        if(hasOneResource) {
                            deviceStatus.getAudioPlayer().setResource(piece);
                            DeviceStatus$AudioPlayerBean bean = deviceStatus.getAudioPlayer();
                            // The same bean instance is shared, so a later change made through
                            // either DeviceStatus shows in both.
                            resourceDeviceStatus.setAudioPlayer(bean);
                        } else {
                            resourceList.add(piece);
                        }
                    }

                    if (resource.has(BotType.unicast.Val())) {
                        JsonObject unicast = resource.get(BotType.unicast.Val()).getAsJsonObject();
                        Resource piece = new Resource();
                        piece.setData(new Gson().fromJson(unicast, Resource$ResourceData.class));
                        piece.setType(BotType.unicast.Val());
                        if(hasOneResource) {
                            deviceStatus.getAudioPlayer().setResource(piece);

                            DeviceStatus$AudioPlayerBean bean = deviceStatus.getAudioPlayer();
                            resourceDeviceStatus.setAudioPlayer(bean);
                        } else {
                            resourceList.add(piece);
                        }
                    }

                    // resourceList is null in the one-resource case, which this check covers.
                    if (resourceList != null && !resourceList.isEmpty()) {
                        Resource selectResource = selectResource(resourceList, deviceStatus.getAudioPlayer().getToken());
                        if (selectResource != null) { //用多种resource中合适的那种进行匹配
                            deviceStatus.getAudioPlayer().setResource(selectResource);
                            DeviceStatus$AudioPlayerBean bean = deviceStatus.getAudioPlayer();
                            resourceDeviceStatus.setAudioPlayer(bean);
                        }
                    }
                }
            }

            // Removed even when no DeviceStatus was parsed, so the Gson pass below never maps the
            // raw resource object; this changes json itself, since object is the same instance.
            if (object.has("resource")) {
                object.remove("resource");
            }
            // A fresh Gson has no adapter registered for BindDeviceInfo, so this call does not
            // re-enter this deserializer.
            Gson gson = new Gson();
            bindDeviceInfo = gson.fromJson(json, BindDeviceInfo.class);
            if (bindDeviceInfo != null) {
                // Sets the status's device status to the object parsed above, which may be null.
                bindDeviceInfo.getStatus().setDeviceStatus(deviceStatus);
                //删除掉之后，把用于展示的resource放到这里
                bindDeviceInfo.setResource(resourceDeviceStatus);
            }
        }
        return bindDeviceInfo;
    }


    /**
     * Returns the first resource in list order (music before unicast) whose type's accept check
     * passes for the audio player token, or null when none passes.
     */
    private Resource selectResource(List<Resource> resources, String token) {
        Resource selectedResource = null;
        for (Resource resource : resources) {
            if (BotType.music.getVal().equals(resource.getType())) {
                if (acceptMusic(token)) {
                    selectedResource = resource;
                    break;
                }
            } else if (BotType.unicast.getVal().equals(resource.getType())) {
                if (acceptUnicast(token)) {
                    selectedResource = resource;
                    break;
                }
            }
        }

        return selectedResource;
    }


    private boolean acceptMusic(String token) {
        return false;
    }

    private boolean acceptUnicast(String token) {
        return false;
    }
}
