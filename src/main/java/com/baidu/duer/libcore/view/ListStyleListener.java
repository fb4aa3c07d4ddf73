/*
 * Show listener that passes the dialog being shown to its DuAlertDialog owner's setListStyle, so
 * that styling runs once the dialog's views exist.
 */
package com.baidu.duer.libcore.view;

import android.app.Dialog;
import android.content.DialogInterface;

class ListStyleListener implements DialogInterface.OnShowListener {

    final DuAlertDialog owner;

    ListStyleListener(DuAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        owner.setListStyle((Dialog) dialogInterface);
    }
}
