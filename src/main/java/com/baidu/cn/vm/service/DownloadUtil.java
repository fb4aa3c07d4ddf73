/*
 * Downloads a URL on a worker thread and reports progress back to a ProgressInterface through a
 * Handler. start creates the Handler and launches downloadTask. downloadTask opens the connection,
 * stores the content length in totalSize and hands the stream and the Handler to
 * FileUtil.saveStream. Messages 0, 1 and 2 then mean progress, completion and failure.
 */
package com.baidu.cn.vm.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.cn.vm.util.FileUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    // 存放下载线程
    private Thread thread = null;
    // Handler
    Handler handler = null;
    // 标识 总大小
    int totalSize = 0;
    // 标识 下一个里程碑
    int nextMilestone = 1;
    // 标识 下载地址
    String url = null;
    // 监听
    ProgressInterface listener = null;

    // 构造方法
    public DownloadUtil(ProgressInterface listenerp, String urlp) {
        // 初始化变量
        listener = listenerp;
        url = urlp;
    }

    // 启动下载
    public void start() {
        // 创建Handler
        handler = new Handler() {
            // The Handler is built with no arguments, so it runs on the looper of the thread that
            // called start. The listener is therefore called there, not on the download thread,
            // and start must run on a thread that has a looper.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // 判断Handler message的类型
                switch (msg.what) {
                    // nextMilestone is the next whole percent to report. Each percent step is
                    // totalSize / 99, so with totalSize 9900, milestone 5 is reported once msg.obj
                    // reaches 500. When the length is unknown (-1) or below 99, the step is 0 and
                    // nextMilestone stays 1, so 1 is reported on every message until completion.
                    case 0: {
                        // 进度
                        int index = (Integer) msg.obj;

                        // 刚刚开始的时候就回调一次
                        if (nextMilestone == 1) {
                            listener.onProgress(1);
                        }

                        // 当前进度超过下一个百分比里程碑时通知外部
                        if (totalSize / 99 > 0 && index >= (totalSize / 99) * nextMilestone) {
                            // 判断是否为空
                            if (listener != null) {
                                // 外部回调 通知当前进度
                                listener.onProgress(nextMilestone);

                            }
                            // A single message advances at most one milestone, so a large jump in
                            // msg.obj is reported over the following messages.
                            nextMilestone++;
                        }
                    }
                    break;
                    // 下载完成事件
                    case 1: {
                        // 标识下一个里程碑
                        nextMilestone = 1;

                        // 外部回调 通知当前进度
                        if (listener != null) {
                            listener.onProgress(100);

                            // 外部回调 完成事件
                            listener.onComplete();
                        }
                    }
                    break;
                    // 下载失败
                    case 2: {
                        // 判断是否为空
                        if (listener != null) {
                            // 标识下一个里程碑
                            nextMilestone = 1;

                            // 回调
                            listener.onError();
                        }

                    }
                    break;
                }
            }
        };
        // 创建一个新的线程下载
        thread = new Thread(downloadTask);
        // 启动下载任务
        thread.start();

    }

    // 下载任务
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            // FileUtil.cancelled is cleared before saving, so a cancel left by an earlier
            // DownloadService.onDestroy does not stop this download. Any exception, such as a
            // malformed URL or a failed connection, becomes message 2 and so listener.onError.
            try {
                // 创建URL对象
                URL urlput = new URL(url);
                // 打开远程连接
                HttpURLConnection conn = (HttpURLConnection) urlput
                        .openConnection();
                // 打开连接
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();
                // 主要用于计算百分比进度
                totalSize = length;
                // 获取输入流
                InputStream is = conn.getInputStream();
                // 标识当前没有退出
                FileUtil.cancelled = false;
                // 调用文件工具下载
                FileUtil.saveStream(is, handler);
            } catch (Exception e) {
                // 回调失败(发送一条Message)
                handler.sendEmptyMessage(2);
            }
        }
    };
}
