/*
 * Converts a received LocationPayLoad into a LocationMessage, copying the coordinates and the
 * coordinate system, and returns null for null input.
 */
package com.baidu.duer.smartmate.proxy.filter;

import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage.GeoCoordinateSystem;

/**
 * 地址Content映射bean
 */
public class LocationMsgFilter {

    public static LocationMessage toLocationMessage(LocationPayLoad payLoad) {
        LocationMessage locationMessage = null;
        if (payLoad != null) {
            locationMessage = new LocationMessage();

            // An empty or null system string leaves the field unset. Any other string must match a
            // GeoCoordinateSystem constant name exactly, or valueOf throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(payLoad.getGeoCoordinateSystem())) {
                locationMessage.setGeoCoordinateSystem(
                        GeoCoordinateSystem.valueOf(payLoad.getGeoCoordinateSystem()));
            }
            locationMessage.setLatitude(payLoad.getLatitude());
            locationMessage.setLongitude(payLoad.getLongitude());
        }

        return locationMessage;
    }

}
