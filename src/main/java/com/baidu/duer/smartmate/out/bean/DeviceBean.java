/*
 * Device record read by Gson; JSON client_id maps to clientId, and cuid keeps its own name.
 */
package com.baidu.duer.smartmate.out.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceBean {
    private String cuid;
    @SerializedName("client_id")
    private String clientId;

    public String getCuid() {
        return cuid;
    }

    public String getClientId() {
        return clientId;
    }
}
