/*
 * Pairs a display name with an optional DuerDevice and an optional device record from
 * GalnetiaDeviceList, plus connection flags. Most accessors plainly get and set fields, but
 * isMQTTOnline asks the shared MyMqtt instance, built from the application singleton and its user
 * name, for its live connection state on every call. The IoT flag and the MQTT setter log each
 * read or write at warning level. The boolean fields start false and the object fields start null
 * until a setter runs.
 */
package com.galnetia.duer.bean;

import android.util.Log;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;

public class GalnetiaDevice {
    private boolean isConnected;
    private String deviceName;
    private boolean isMQTTOnline;
    private boolean isIOTOnline;

    private DuerDevice duerDevice;
    private GalnetiaDeviceList.DeviceInfo deviceInfo;

    @Override
    public String toString() {
        // The two online flags are left out of this text.
        return "GalnetiaDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", isConnected=" + isConnected +
                ", duerDevice=" + duerDevice +
                ", deviceInfo=" + deviceInfo +
                '}';
    }

    /**
     * Use this constructor when the DuerDevice is already known; the other one leaves it null.
     */
    public GalnetiaDevice(String deviceName,DuerDevice duerDevice){
        this.deviceName = deviceName;
        this.duerDevice = duerDevice;
    }
    public DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }

    public GalnetiaDevice(String deviceName){
        this.deviceName = deviceName;
    }
    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Null until setDeviceInfo is called.
     */
    public GalnetiaDeviceList.DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(GalnetiaDeviceList.DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Calls MyMqtt.getInstance twice per call, once for the log line and once for the result.
     */
    public boolean isMQTTOnline() {
        Log.w(getClass().getSimpleName(),"isMQTTOnline  :"+ MyMqtt.getInstance(MyApplication.getInstance(),MyApplication.getInstance().getUserName()).isConnected());
        return MyMqtt.getInstance(MyApplication.getInstance(),MyApplication.getInstance().getUserName()).isConnected();

    }

    public void setMQTTOnline(boolean MQTTOnline) {
        Log.w(getClass().getSimpleName(),"setMQTTOnline  :"+ MQTTOnline);
        isMQTTOnline = MQTTOnline;
    }

    public boolean isIOTOnline() {
        Log.w(getClass().getSimpleName(),"isIOTOnline  "+ isIOTOnline);
        return isIOTOnline;
    }

    public void setIOTOnline(boolean IOTOnline) {
        Log.w(getClass().getSimpleName(),"setIOTOnline  :"+IOTOnline);
        isIOTOnline = IOTOnline;
    }
}
