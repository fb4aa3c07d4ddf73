/*
 * Key-to-bitmap store for images; DoubleCache puts memory and disk behind this one interface.
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;

public interface ImageCache {

    Bitmap get(String key);

    void put(String key, Bitmap value);

    void clear();
}
