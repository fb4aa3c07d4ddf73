/*
 * Carries a StandardCard screen payload, the type getRenderType picks for a RenderCard whose type
 * is "StandardCard": title, content, one image and one link.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class StandardCardPayload extends RenderPayload {
    private String title;
    private String content;
    private ImageStructure image;
    private LinkStructure link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ImageStructure getImage() {
        return image;
    }

    public LinkStructure getLink() {
        return link;
    }
}
