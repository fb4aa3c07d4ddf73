package com.galnetia.duer.bean;

/**
 * One device of a schedule, sent as {"deviceUuid":…,"productCode":…} like the other device requests.
 */
public class DeviceList {
    public String deviceUuid;
    public String productCode;

    public DeviceList(String deviceUuid, String productCode) {
        this.deviceUuid = deviceUuid;
        this.productCode = productCode;
    }
}
