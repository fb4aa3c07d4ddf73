/*
 * Carries an ImageListCard screen payload: a list of ImageStructure entries read through
 * getImageList.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class ImageListCardPayload extends RenderPayload {
    private List<ImageStructure> imageList;

    public List<ImageStructure> getImageList() {
        return imageList;
    }
}
