package com.baidu.duer.smartmate;

import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the devices known to this process, keyed by device id.
 */
public class DeviceManager {

    private final Map<String, DuerDevice> devices = new ConcurrentHashMap<>();

    public DuerDevice getDevice(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    /**
     * Returns the registered device, or registers a new one; safe to call from any thread.
     */
    public synchronized DuerDevice getOrCreateDevice(String deviceId, String clientId) {
        DuerDevice device = devices.get(deviceId);
        if (device == null) {
            device = new DuerDevice(deviceId, clientId);
            devices.put(deviceId, device);
        } else if (clientId != null && clientId.length() > 0) {
            device.setClientId(clientId);
        }
        return device;
    }

    /**
     * Drops the cached device, so the next lookup builds a fresh one.
     */
    public synchronized void b(String deviceId) {
        if (deviceId != null) {
            devices.remove(deviceId);
        }
    }

    public synchronized void clear() {
        devices.clear();
    }
}
