package com.baidu.cn.vm.util;

import android.os.Handler;

import com.baidu.cn.vm.service.UpDateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves a download to UpDateConfig's apk file, telling the handler each byte count (what 0, obj
 * Integer) and the end (what 1). A failure throws; cancelled stops the copy.
 */
public class FileUtil {
    public static volatile boolean cancelled = false;

    public static void saveStream(InputStream is, Handler handler) throws IOException {
        File dir = new File(UpDateConfig.downloadDir);
        dir.mkdirs();
        FileOutputStream os;
        try {
            os = new FileOutputStream(new File(dir, UpDateConfig.apkName));
        } catch (IOException e) {
            is.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                if (cancelled) {
                    return;
                }
                os.write(buffer, 0, len);
                total += len;
                handler.sendMessage(handler.obtainMessage(0, total));
            }
        } finally {
            os.close();
            is.close();
        }
        handler.sendEmptyMessage(1);
    }
}
