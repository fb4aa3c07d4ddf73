/*
 * Serializable holder that pairs a BotType with up to three Resource$DataApi endpoints, for info,
 * list and lyrics data. Fields are package-private and exposed through plain getters and setters.
 * toString prints each endpoint, or nothing when that endpoint is null.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dpp.bean.Resource$DataApi;

import java.io.Serializable;

/**
 * Bot信息，包括信息API，列表API,歌词API
 */

public class BotInfo implements Serializable {

    BotType botType; // bot数据类型

    Resource$DataApi infoApi; // 数据API

    Resource$DataApi listApi; // 列表API

    Resource$DataApi lrcApi; // 歌词Api


    public BotType getBotType() {
        return botType;
    }

    public void setBotType(BotType botType) {
        this.botType = botType;
    }

    public Resource$DataApi getInfoApi() {
        return infoApi;
    }

    public void setInfoApi(Resource$DataApi infoApi) {
        this.infoApi = infoApi;
    }

    public Resource$DataApi getListApi() {
        return listApi;
    }

    public void setListApi(Resource$DataApi listApi) {
        this.listApi = listApi;
    }

    public Resource$DataApi getLrcApi() {
        return lrcApi;
    }

    public void setLrcApi(Resource$DataApi lrcApi) {
        this.lrcApi = lrcApi;
    }

    @Override
    public String toString() {
        // A null API prints as empty text after its equals sign, as in "infoApi=, listApi=". A
        // null botType prints "null" through string concatenation.
        return "BotInfo{" +
                "botType=" + botType +
                ", infoApi=" + (infoApi == null ? "":infoApi.toString())+
                ", listApi=" + (listApi == null ? "":listApi.toString()) +
                ", lrcApi=" + (lrcApi == null ? "":lrcApi.toString()) +
                '}';
    }
}
