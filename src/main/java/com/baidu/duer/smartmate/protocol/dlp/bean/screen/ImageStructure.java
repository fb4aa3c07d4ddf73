/*
 * Holds the source string of one image shown on a screen card.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class ImageStructure {
    private String src;

    public String getSrc() {
        return src;
    }
}
