package com.baidu.cn.vm.service;

import android.app.Activity;
import android.content.Context;

/**
 * Downloads an app update in DownloadService and installs the downloaded apk.
 */
public interface UpdateInterface {
    void startUpdate(Context context, String downloadUrl, ProgressInterface listener);

    void installApk(Activity activity);
}
