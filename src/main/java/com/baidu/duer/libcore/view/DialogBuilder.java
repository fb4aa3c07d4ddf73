/*
 * Static factories that build AlertDialogs through a DuAlertDialog builder, so each dialog made
 * here gets the show listener that builder attaches in create(). The getDialog_Yes overloads chain
 * down to one seven-argument version, filling in a default label, a listener that only dismisses,
 * and cancelable true, and they produce a single button. Each getDialog_YesNo variant builds its
 * own dialog with a positive and a negative button and lets a touch outside cancel it. Icon, title
 * and message are optional: a zero resource id or a null string leaves that part off.
 */
package com.baidu.duer.libcore.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.duer.libcore.R;

public class DialogBuilder {
    public static AlertDialog getDialog_Yes(Context context, int imageResId, String title, String message) {
        // The default label is the fixed text "确 认", not a string resource.
        return getDialog_Yes(context, imageResId, title, message, "确 认");
    }

    public static AlertDialog getDialog_Yes(Context context, int imageResId, String title, String message, String btnTitle) {
        // The default listener only dismisses, so pressing the button just closes the dialog.
        return getDialog_Yes(context, imageResId, title, message, btnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    public static AlertDialog getDialog_Yes(Context context, int imageResId, String title, String message, String btnTitle, DialogInterface.OnClickListener listener) {
        return getDialog_Yes(context, imageResId, title, message, btnTitle, true, listener);
    }

    /**
     * The one button is set with setNegativeButton, so the listener receives
     * DialogInterface.BUTTON_NEGATIVE as its which argument.
     */
    public static AlertDialog getDialog_Yes(Context context, int imageResId, String title, String message, String btnTitle, boolean cancelable, DialogInterface.OnClickListener listener) {
        DuAlertDialog$Builder builder = new DuAlertDialog().createBuilder(context);
        if (imageResId != 0) {
            builder.setIcon(imageResId);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(btnTitle, listener);

        AlertDialog dialog = builder.create();
        // The cancelable flag governs both touch-outside and back-key cancelling, so false means
        // only the button can close the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        if (!cancelable) {
            // The key listener consumes every KEYCODE_BACK event, both down and up, by returning
            // true, so the dialog never acts on it. Other keys return false and are handled
            // normally.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return dialog;
    }

    /**
     * This variant takes title and message as string resource ids, and 0 means "leave it out". It
     * never calls setCancelable, so the back key still cancels the dialog.
     */
    public static AlertDialog getDialog_YesNo(Context context, int imageResId, int title, int message, DialogInterface.OnClickListener okListener) {
        DuAlertDialog$Builder builder = new DuAlertDialog().createBuilder(context);
        if (imageResId != 0) {
            builder.setIcon(imageResId);
        }
        if (title != 0) {
            builder.setTitle(title);
        }
        if (message != 0) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(R.string.ok, okListener);
        // The cancel button calls cancel() rather than dismiss(), so any cancel listener set on
        // the dialog also runs.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static AlertDialog getDialog_YesNo(Context context, int imageResId, String title, String message, int okId, DialogInterface.OnClickListener okListener) {
        DuAlertDialog$Builder builder = new DuAlertDialog().createBuilder(context);
        if (imageResId != 0) {
            builder.setIcon(imageResId);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        // An okId of 0 falls back to R.string.ok, so callers can pass 0 to keep the default
        // positive label.
        if (okId == 0) {
            okId = R.string.ok;
        }
        builder.setPositiveButton(okId, okListener);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static AlertDialog getDialog_YesNo(Context context, int imageResId, String title, String message, DialogInterface.OnClickListener okListener) {
        DuAlertDialog$Builder builder = new DuAlertDialog().createBuilder(context);
        if (imageResId != 0) {
            builder.setIcon(imageResId);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(R.string.ok, okListener);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static AlertDialog getDialog_YesNo(Context context, int imageResId, String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Delegates with the default ok and cancel labels. The caller's cancelListener takes the
        // place of the built-in cancel() listener.
        return getDialog_YesNo(context, imageResId, title, message, R.string.ok, okListener, R.string.cancel, cancelListener);
    }

    /**
     * Unlike the six-argument variant, okId and cancelId get no fallback for 0 and are passed
     * straight to the builder.
     */
    public static AlertDialog getDialog_YesNo(Context context, int imageResId, String title, String message, int okId, DialogInterface.OnClickListener okListener, int cancelId, DialogInterface.OnClickListener cancelListener) {
        DuAlertDialog$Builder builder = new DuAlertDialog().createBuilder(context);
        if (imageResId != 0) {
            builder.setIcon(imageResId);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(okId, okListener);
        builder.setNegativeButton(cancelId, cancelListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
