/*
 * A response that adds a device list to the BaseResponse fields. Each device holds type, category,
 * UUID and a list of name/value attribute pairs.
 */
package com.galnetia.duer.bean;

import com.galnetia.duer.http.BaseResponse;

import java.util.List;

public class GalnetiaDeviceList extends BaseResponse{

    public List<DeviceInfo> deviceList;

    public static class DeviceInfo {

        public String typeCode;
        public String category;
        public String deviceUuid;
        public List<AttributeList> attributeList;
    }

    public static class AttributeList {

        public String name;
        public String value;
    }
}
