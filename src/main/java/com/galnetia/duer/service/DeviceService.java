/*
 * Pairs DuerSDK DeviceBean entries with server device entries whose identifiers match after
 * StringUtils.formatMacAddress. Each pair yields a GalnetiaDevice named from the server entry's
 * "name" attribute, with the server entry attached as device info.
 */
package com.galnetia.duer.service;

import android.text.TextUtils;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.bean.GalnetiaDevice;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceService {
    /**
     * Both arguments must be non-null, and the result follows DuerSDK list order. For example,
     * take two DeviceBeans: one has an empty cuid, and the other matches a server entry that has
     * one "name" attribute. Together they yield one device.
     */
    static ArrayList<GalnetiaDevice> buildDevices(List<DeviceBean> list, GalnetiaDeviceList galnetiaDeviceList) {
        ArrayList<GalnetiaDevice> arrayList2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).getCuid())) {
                for (int i2 = 0; i2 < galnetiaDeviceList.deviceList.size(); i2++) {
                    // Only server entries with a non-empty deviceUuid and a category equal to
                    // MyMqtt.deviceTopicPrefix are considered.
                    if (!TextUtils.isEmpty(galnetiaDeviceList.deviceList.get(i2).deviceUuid) && galnetiaDeviceList.deviceList.get(i2).category.equals(MyMqtt.deviceTopicPrefix) && StringUtils.formatMacAddress(list.get(i).getCuid()).equals(StringUtils.formatMacAddress(galnetiaDeviceList.deviceList.get(i2).deviceUuid))) {
                        // Casting assumes attributeList is an ArrayList; any other List type
                        // throws ClassCastException.
                        ArrayList<GalnetiaDeviceList.AttributeList> arrayList = (ArrayList) galnetiaDeviceList.deviceList.get(i2).attributeList;
                        for (int i3 = 0; i3 < arrayList.size(); i3++) {
                            // Each "name" attribute adds its own device, so repeated attributes or
                            // repeated matches give duplicates.
                            if (Objects.equals(arrayList.get(i3).name, "name")) {
                                GalnetiaDevice galnetiaDevice = new GalnetiaDevice(galnetiaDeviceList.deviceList.get(i2).attributeList.get(i3).value, DuerSDK.getDuerDevice(list.get(i).getCuid(), list.get(i).getClientId()));
                                galnetiaDevice.setDeviceInfo(galnetiaDeviceList.deviceList.get(i2));
                                arrayList2.add(galnetiaDevice);
                            }
                        }
                    }
                }
            }
        }
        return arrayList2;
    }
}
