/*
 * Holds a location: a coordinate system, where WGS84 is the only choice, plus a latitude and
 * longitude. All three have setters; the coordinates read 0.0 and the system null until set.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class LocationMessage {
    private GeoCoordinateSystem geoCoordinateSystem;
    private double latitude;
    private double longitude;

    public GeoCoordinateSystem getGeoCoordinateSystem() {
        return geoCoordinateSystem;
    }

    public void setGeoCoordinateSystem(GeoCoordinateSystem geoCoordinateSystem) {
        this.geoCoordinateSystem = geoCoordinateSystem;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public enum GeoCoordinateSystem {
        WGS84
    }
}
