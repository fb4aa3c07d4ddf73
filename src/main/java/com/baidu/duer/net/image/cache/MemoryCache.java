/*
 * Keeps decoded bitmaps in an in-memory LRU map keyed by string, bounded to one eighth of the VM's
 * maximum heap and measured in bitmap bytes, so the least recently used entries are evicted first
 * once the budget is exceeded.
 */
package com.baidu.duer.net.image.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

public class MemoryCache implements ImageCache {

    private LruCache<String, Bitmap> mLruCache;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public MemoryCache() {
        int maxCache = (int) Runtime.getRuntime().maxMemory();
        // For example a 256 MB heap limit gives a 32 MB budget.
        int max = maxCache / 8;
        mLruCache = new LruCache<String, Bitmap>(max) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Returns bytes so entries are weighed in the same unit as the byte budget above.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };

    }

    @Override
    public Bitmap get(String key) {
        return mLruCache.get(key);
    }

    @Override
    public void put(String key, Bitmap value) {
        // An existing entry is kept, so the first bitmap stored for a key wins until it is evicted
        // or cleared.
        if (get(key) == null) {
            if (value != null) {
                mLruCache.put(key, value);
            }
        }
    }

    @Override
    public void clear() {
        mLruCache.evictAll();
    }

}
