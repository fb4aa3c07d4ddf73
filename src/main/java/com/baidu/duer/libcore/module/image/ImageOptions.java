package com.baidu.duer.libcore.module.image;

/**
 * How ImageHelper shows an image: corner angle (1-359 rounded, 360 circle, else plain) and the
 * images for an empty uri, a failure and while loading. Equal options share display options.
 */
public class ImageOptions {
    private final int angle;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    private final int imageResOnLoading;

    public ImageOptions(int angle, int imageResForEmptyUri, int imageResOnFail, int imageResOnLoading) {
        this.angle = angle;
        this.imageResForEmptyUri = imageResForEmptyUri;
        this.imageResOnFail = imageResOnFail;
        this.imageResOnLoading = imageResOnLoading;
    }

    public int getAngle() {
        return angle;
    }

    public int getImageResForEmptyUri() {
        return imageResForEmptyUri;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageOptions)) {
            return false;
        }
        ImageOptions other = (ImageOptions) o;
        return angle == other.angle && imageResForEmptyUri == other.imageResForEmptyUri
                && imageResOnFail == other.imageResOnFail && imageResOnLoading == other.imageResOnLoading;
    }

    @Override
    public int hashCode() {
        return ((angle * 31 + imageResForEmptyUri) * 31 + imageResOnFail) * 31 + imageResOnLoading;
    }
}
