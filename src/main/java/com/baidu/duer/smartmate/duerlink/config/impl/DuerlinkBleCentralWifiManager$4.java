/*
 * Delivers the manager's results on the main looper. A message with what = 1 calls onSuccess, and
 * what = 2 calls onFail with the DuerlinkError taken from obj. Listener callbacks therefore run on
 * the main thread, whichever thread posted the result.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.os.Handler;
import android.os.Message;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

class DuerlinkBleCentralWifiManager$4 implements Handler.Callback {
    final DuerlinkBleCentralWifiManager manager;

    DuerlinkBleCentralWifiManager$4(DuerlinkBleCentralWifiManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The listener is read when the message is handled; if it is null the result is
                // dropped.
                if (manager.listener != null) {
                    manager.listener.onSuccess(manager.device);
                }
                break;

            case 2:
                DuerlinkError duerlinkError = (DuerlinkError) msg.obj;
                if (manager.listener != null) {
                    manager.listener.onFail(manager.device, duerlinkError);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // the plain Handler the manager creates.
        return false;
    }
}
