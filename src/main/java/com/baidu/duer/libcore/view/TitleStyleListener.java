/*
 * Show listener that checks whether the shown dialog has a title view under the framework
 * alertTitle id, then calls the owner's setStyleWithTitle if it does and setStyle if it does not.
 */
package com.baidu.duer.libcore.view;

import android.app.Dialog;
import android.content.DialogInterface;

class TitleStyleListener implements DialogInterface.OnShowListener {

    final DuAlertDialog owner;

    TitleStyleListener(DuAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (owner.hasTitle((Dialog) dialogInterface, "android:id/alertTitle")) {
            owner.setStyleWithTitle((Dialog) dialogInterface);
        } else {
            owner.setStyle((Dialog) dialogInterface);
        }
    }
}
