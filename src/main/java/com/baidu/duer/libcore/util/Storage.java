/*
 * Checks whether external storage can be used and gives the path of the app's external cache
 * directory.
 */
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app may keep cache files.
 */
public class Storage {

    private final Context context;

    public Storage(Context context) {
        this.context = context;
    }

    /**
     * True only when storage is mounted and the held context also gets a non-null external cache
     * directory.
     */
    public boolean isValidSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null;
    }

    /**
     * Reads the directory from the ctx argument, not the stored context, and gives null when that
     * directory is unavailable.
     */
    public String getExtCacheDir(Context ctx) {
        File dir = ctx.getExternalCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
