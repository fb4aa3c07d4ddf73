package com.baidu.cn.vm.service;

/**
 * Progress of one update download: percent 1 to 100, then complete, or an error.
 */
public interface ProgressInterface {
    void onComplete();

    void onProgress(int progress);

    void onError();
}
