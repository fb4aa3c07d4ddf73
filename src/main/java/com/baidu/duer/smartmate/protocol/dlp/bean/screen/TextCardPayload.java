/*
 * Carries TextCard content and link; getRenderType picks this type for unmatched RenderCard
 * payloads.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public class TextCardPayload extends RenderPayload {
    private String content;
    private LinkStructure link;

    public String getContent() {
        return content;
    }

    public LinkStructure getLink() {
        return link;
    }
}
