package com.baidu.duer.smartmate.protocol.dpp.bean;

/**
 * One playable resource of a device's status, with the bot type it belongs to.
 */
public class Resource {
    private String type;
    private Resource$ResourceData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(Resource$ResourceData data) {
        this.data = data;
    }
}
