package com.baidu.duer.libcore.view;

import android.content.Context;

/**
 * The loading dialog of the screens: the platform's spinner dialog.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
