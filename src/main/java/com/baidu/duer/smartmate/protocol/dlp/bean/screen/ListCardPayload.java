/*
 * Carries the entries of a ListCard screen payload, each a ListItem read out through getters.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class ListCardPayload extends RenderPayload {
    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    /**
     * One row of the card: title, content, url and image; nothing in this class assigns them, so
     * each reads as null until set from outside.
     */
    public static class ListItem {
        private String title;
        private String content;
        private String url;
        private ImageStructure image;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public ImageStructure getImage() {
            return image;
        }
    }
}
