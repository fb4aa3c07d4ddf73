package com.baidu.duer.net.image;

/**
 * The disk directory for cached images, set through ImageLoder.setCachDir; null when none is.
 */
public class ImageConfig {

    private static volatile String cacheDir;

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void putCacheDir(String dir) {
        cacheDir = dir;
    }
}
