/*
 * RenderPayload subtype that describes one playlist page: a title, a behavior, a size, a list type
 * and the items, with next and previous page URLs for paging. Only getters are declared, so each
 * value comes from the parsed payload or stays null, zero or default.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

import java.util.List;

public class RenderPlayListMessage extends RenderPayload {
    private String title;
    private String nextPageUrl;
    private String previousPageUrl;
    private long size;
    private String behavior;
    private RenderPlayListMessage$AudioListType audioListType;
    private List<RenderPlayListMessage$ListItem> audioItems;
    public String getTitle() {
        return title;
    }

    public String getBehavior() {
        return behavior;
    }


    public long getSize() {
        return size;
    }


    public String getNextPageUrl() {
        return nextPageUrl;
    }


    /**
     * Returns the stored list itself, possibly null, without copying it.
     */
    public List<RenderPlayListMessage$ListItem> getAudioItems() {
        return audioItems;
    }


    public String getPreviousPageUrl() {
        return previousPageUrl;
    }


    public RenderPlayListMessage$AudioListType getAudioListType() {
        return audioListType;
    }

}
