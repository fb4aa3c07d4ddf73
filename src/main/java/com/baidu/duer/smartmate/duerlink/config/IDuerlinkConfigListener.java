package com.baidu.duer.smartmate.duerlink.config;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

/**
 * Results of DuerlinkConfigManager, delivered on the main thread.
 */
public interface IDuerlinkConfigListener {
    void onSuccess(DuerDevice device);

    void onStateChanged(DuerlinkConfigState state);

    void onFail(DuerlinkError error);
}
