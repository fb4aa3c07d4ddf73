/*
 * Holds the url string of a link shown on a screen card.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class LinkStructure {
    private String url;

    public String getUrl() {
        return url;
    }
}
