package com.baidu.duer.net.config;

/**
 * The cache directory chosen through NetCachManager.setCachDir; null when none is.
 */
public class NetConfig {

    private static volatile String cacheDir;

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void putCacheDir(String dir) {
        cacheDir = dir;
    }
}
