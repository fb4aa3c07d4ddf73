/*
 * AlertDialog.Builder subclass bound to a DuAlertDialog owner. Each dialog it creates gets the
 * owner's show listener, so the owner's work runs when the dialog is shown.
 */
package com.baidu.duer.libcore.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;

public class DuAlertDialog$Builder extends AlertDialog.Builder {

    final DuAlertDialog owner;

    private AlertDialog mAlertDialog;

    DuAlertDialog$Builder(DuAlertDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @TargetApi(11)
    private DuAlertDialog$Builder(DuAlertDialog owner, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = owner;
    }

    @Override
    public AlertDialog create() {
        // The listener is attached before the dialog is returned, so a caller that later calls
        // setOnShowListener replaces it.
        mAlertDialog = super.create();
        mAlertDialog.setOnShowListener(this.owner.getShowListener());
        return mAlertDialog;
    }
}
