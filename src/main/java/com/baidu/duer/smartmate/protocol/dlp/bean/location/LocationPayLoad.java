/*
 * Location with longitude and latitude as doubles and the coordinate system named by a string.
 * Both getters and setters are present, so it can be read from a reply or filled in for sending.
 * Unset coordinates read as 0.0, which is itself a valid point, so a missing value cannot be told
 * apart from zero.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.location;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class LocationPayLoad extends Payload {
    private String geoCoordinateSystem;
    private double longitude;
    private double latitude;

    public String getGeoCoordinateSystem() {
        return geoCoordinateSystem;
    }

    public void setGeoCoordinateSystem(String geoCoordinateSystem) {
        this.geoCoordinateSystem = geoCoordinateSystem;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
