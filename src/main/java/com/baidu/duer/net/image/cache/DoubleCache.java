/*
 * get checks memory first, then decodes the disk file and copies a disk hit into memory; put
 * writes to both. The directory is read from ImageConfig on every call, so a change takes effect
 * at once, and a null directory makes the cache memory-only.
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.duer.net.image.ImageConfig;
import com.baidu.duer.net.utils.CloseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Memory first, then the ImageConfig directory (as PNG files) when one is set.
 */
public class DoubleCache implements ImageCache {

    private final MemoryCache memoryCache = new MemoryCache();

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = memoryCache.get(key);
        // The file name is the key's hashCode in hex, so keys with equal hashCode share one file.
        File file = diskFile(key);
        if (bitmap == null && file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            // decodeFile gives null for a file it cannot decode, and that null is what gets put
            // and returned.
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    @Override
    public void put(String key, Bitmap value) {
        memoryCache.put(key, value);
        File file = diskFile(key);
        // Memory still receives the value when it is null or when no disk directory is set.
        if (file == null || value == null) return;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG ignores the quality value and stays lossless, transparency included.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) CloseUtil.close(out);
        }
    }

    @Override
    public void clear() {
        memoryCache.clear();
        String dir = ImageConfig.getCacheDir();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    private File diskFile(String key) {
        String dir = ImageConfig.getCacheDir();
        return dir == null ? null : new File(dir, Integer.toHexString(key.hashCode()));
    }
}
