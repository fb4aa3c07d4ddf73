/*
 * Starts an app update download through DownloadService, relays its broadcasts to a caller's
 * ProgressInterface, and installs the downloaded APK on request. startUpdate registers
 * progressReceiver on the application context and starts the service with the URL. The receiver
 * forwards progress and calls onComplete at 100 or onError on STATE 2, then drops the listener and
 * unregisters itself. downloadInProgress is static and shared by all instances, and while it is
 * set, startUpdate only replaces the listener.
 */
package com.baidu.cn.vm.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;

public class UpdateIml implements UpdateInterface {
    // 下载类
    private DownloadUtil downloadUtil = null;
    // 下载进度监听
    ProgressInterface progressListener = null;
    // 标识下载是否进行中
    static boolean downloadInProgress = false;
    private Context context = null;

    // 广播接收器
    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // 状态参数
            int State = 0;
            // Any STATE other than 2 is treated as progress, so the first broadcast carrying
            // PROGRESS 100 completes the update whether its STATE is 0 or 1.
            State = intent.getIntExtra("STATE", 0);

            // 判断状态
            if (State != 2) {
                // 标识下载正在进行中
                downloadInProgress = true;
                // 获取进度参数
                int progress = 0;
                progress = intent.getIntExtra("PROGRESS", 0);
                // 先回调外部实例
                progressListener.onProgress(progress);

                // 判断状态
                if (progress == 100) {
                    // 更新完成执行success
                    progressListener.onComplete();
                    // 实例赋为空
                    progressListener = null;
                    // 标识是否在更新中 没有
                    downloadInProgress = false;
                    try {
                        // Unregistering throws if the receiver is not registered with this
                        // context, and that exception is ignored.
                        receiverContext.unregisterReceiver(this);// 不需要接收了
                    } catch (Exception er) {
                        ;
                    }

                }
            } else {
                // 下载失败
                progressListener.onError();
                // 实例描述为null
                progressListener = null;
                // 标识不在更新中
                downloadInProgress = false;
                try {
                    receiverContext.unregisterReceiver(this);// 不需要接收了
                } catch (Exception er) {
                    ;
                }

            }

        }
    };

    // 执行Update 调用
    @Override
    public void startUpdate(Context context, String downloadUrl, ProgressInterface listener) {
        // 赋值进度监听器
        progressListener = listener;
        // 赋值context
        this.context = context;
        // 判断当前是否在更新
        if (downloadInProgress == false) {
            try {
                // Removing any earlier registration first keeps the receiver from being registered
                // twice and getting every broadcast twice. The exception thrown when none exists
                // is ignored.
                this.context.getApplicationContext().unregisterReceiver(progressReceiver);
            } catch (Exception er) {
                ;
            }
            // 注册广播
            try {
                // 意图过滤器
                IntentFilter filter = new IntentFilter();
                // 设定过滤的行为参数
                filter.addAction("com.cn.vm.service.progress");
                // 注册广播
                context.getApplicationContext().registerReceiver(
                        progressReceiver, filter);
            } catch (Exception er) {
                ;
            }
            // 启动服务
            Intent updateIntent = new Intent(context, DownloadService.class);
            updateIntent.putExtra("URL", downloadUrl);
            context.startService(updateIntent);
        }
    }

    // 安装下载好的apk
    @Override
    public void installApk(Activity activity) {
        // 下载路径的文件
        File file = new File(UpDateConfig.downloadDir, UpDateConfig.apkName);
        // When no file exists at UpDateConfig.downloadDir/apkName, nothing happens and the caller
        // gets no signal.
        if (file.exists()) {
            // 意图
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 设置意图数据
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            // 执行意图进行安装
            activity.startActivity(intent);
        }
    }

}
