/*
 * Runs one download at a time as an Android service and turns DownloadUtil's callbacks into
 * broadcasts with the action com.cn.vm.service.progress. onStartCommand reads the URL extra and
 * starts a DownloadUtil. Progress, completion and error then arrive through progressListener,
 * which broadcasts STATE 0, 1 or 2. On completion or error it clears the busy flag and stops the
 * service. onDestroy then sets the shared FileUtil.cancelled flag.
 */
package com.baidu.cn.vm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.cn.vm.util.FileUtil;

public class DownloadService extends Service {
    // 下载类
    private DownloadUtil downloadUtil = null;
    // 标识下载是否进行中
    boolean downloading = false;
    // 回调接口实例化，把下载的进度以广播发出
    ProgressInterface progressListener = new ProgressInterface() {
        // 执行成功
        @Override
        public void onComplete() {
            // 创建一个意图
            Intent intent = new Intent("com.cn.vm.service.progress");
            // STATE 1 with PROGRESS 100 marks completion. DownloadUtil reports onProgress(100)
            // just before onComplete, so a STATE 0 broadcast carrying 100 precedes this one.
            intent.putExtra("STATE", 1);
            intent.putExtra("PROGRESS", 100);
            // 发送一个广播
            DownloadService.this.sendBroadcast(intent);
            // 标识当前没有下载任务了
            DownloadService.this.downloading = false;
            // 销毁服务 触发onDestroy()
            DownloadService.this.stopSelf();
        }

        // 更新进度
        @Override
        public void onProgress(int progress) {
            // 创建一个意图
            Intent intent = new Intent("com.cn.vm.service.progress");
            intent.putExtra("STATE", 0);
            intent.putExtra("PROGRESS", progress);
            // 发送一个广播
            DownloadService.this.sendBroadcast(intent);
        }

        // 执行错误
        @Override
        public void onError() {
            // 创建一个意图
            Intent intent = new Intent("com.cn.vm.service.progress");
            intent.putExtra("STATE", 2);
            // 发送一个广播
            DownloadService.this.sendBroadcast(intent);
            // 标记为没有下载进行中
            DownloadService.this.downloading = false;
            // 销毁服务 触发onDestroy()
            DownloadService.this.stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A start request that arrives while downloading is true is ignored, so a second URL never
     * starts a parallel download. An empty or missing URL goes straight to the error broadcast,
     * which stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 判断是否有下载进行中并且intent不为空且实例化进度监听
        if (downloading == false && intent != null && progressListener != null) {
            // 标记为正在进行中
            downloading = true;
            // 获取intent下载地址
            String downloadUrl = intent.getStringExtra("URL");
            // 判断下载地址是否为空
            if (!TextUtils.isEmpty(downloadUrl)) {
                // 创建下载类的实例(不启动下载)
                downloadUtil = new DownloadUtil(progressListener,
                        downloadUrl);
                // 启动下载
                downloadUtil.start();
            } else {
                // 进入异常回调
                progressListener.onError();
            }
        }
        // If the system kills the process, it restarts the service and redelivers the last intent,
        // so onStartCommand runs again with the same URL.
        return START_REDELIVER_INTENT;
    }

    // 销毁执行(停止下载任务,标记不在下载)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 终止下载
        FileUtil.cancelled = true;
        // 标识当前状态
        downloading = false;
    }
}
