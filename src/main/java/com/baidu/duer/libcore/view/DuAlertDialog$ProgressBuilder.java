/*
 * AlertDialog.Builder subclass that builds a ProgressDialog right away in its constructor, with
 * the owner's show listener already attached. Callers get that dialog through getAlertDialog
 * rather than from the builder's create().
 */
package com.baidu.duer.libcore.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DuAlertDialog$ProgressBuilder extends AlertDialog.Builder {
    final DuAlertDialog owner;

    private ProgressDialog mAlertDialog;

    DuAlertDialog$ProgressBuilder(DuAlertDialog owner, Context context) {
        super(context);
        this.owner = owner;
        // owner must be assigned before this call, because create reads owner.getShowListener().
        create(context, 0);
    }

    @TargetApi(11)
    private DuAlertDialog$ProgressBuilder(DuAlertDialog owner, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = owner;
        create(context, themeResId);
    }

    /**
     * A theme id of 0 selects the ProgressDialog constructor without a theme. Any other value is
     * passed on as the theme.
     */
    private ProgressDialog create(Context context, int themeResId) {
        if (themeResId == 0) {
            mAlertDialog = new ProgressDialog(context);
        } else {
            mAlertDialog = new ProgressDialog(context, themeResId);
        }
        mAlertDialog.setOnShowListener(this.owner.getShowListener());
        return mAlertDialog;
    }

    public ProgressDialog getAlertDialog() {
        return mAlertDialog;
    }
}
