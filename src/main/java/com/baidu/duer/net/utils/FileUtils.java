package com.baidu.duer.net.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The external storage root with a trailing separator, or null when it is not mounted.
     */
    public static String getSDRootPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean createSDDir(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }
}
