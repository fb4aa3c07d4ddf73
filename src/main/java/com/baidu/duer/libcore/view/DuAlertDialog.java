/*
 * Hands out builders that carry this object, plus the styling steps a show listener can use once
 * the dialog's views exist. setStyleWithTitle suits a titled dialog, setStyle an untitled one and
 * setListStyle a list; each of these ends by colouring the buttons. The title view is looked up by
 * resource name at run time, so when that id cannot be resolved the title keeps its default
 * colour.
 */
package com.baidu.duer.libcore.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Makes the builders of libcore's dialogs; each dialog is styled by the show listener when it
 * shows: dark title, grey message and list dividers, red buttons.
 */
public class DuAlertDialog {
    private static final int TITLE_COLOR = 0xFF333333;
    private static final int MESSAGE_COLOR = 0xFF666666;
    private static final int DIVIDER_COLOR = 0xFFE0E0E0;
    private static final int BUTTON_COLOR = 0xFFD52B1E;

    /**
     * One listener per DuAlertDialog, built with a reference back to it; getShowListener always
     * returns this same instance.
     */
    private DialogInterface.OnShowListener showListener = new TitleStyleListener(this);

    public DuAlertDialog$Builder createBuilder(Context context) {
        return new DuAlertDialog$Builder(this, context);
    }

    DialogInterface.OnShowListener getShowListener() {
        return showListener;
    }

    /** Whether the dialog shows a title in the view named titleIdName ("android:id/alertTitle"). */
    boolean hasTitle(Dialog dialog, String titleIdName) {
        // The title counts only when the view exists, is a TextView and has non-empty text; an id
        // that cannot be resolved gives null and so false.
        View title = findView(dialog, titleIdName);
        return title instanceof TextView && !TextUtils.isEmpty(((TextView) title).getText());
    }

    void setStyle(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextColor(MESSAGE_COLOR);
        }
        // Buttons are coloured here as well, so the titled and untitled styles both end with red
        // buttons.
        setButtonStyle(dialog);
    }

    void setStyleWithTitle(Dialog dialog) {
        View title = findView(dialog, "android:id/alertTitle");
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(TITLE_COLOR);
        }
        // Delegates so the message and buttons get the same colours as they do in an untitled
        // dialog.
        setStyle(dialog);
    }

    void setListStyle(Dialog dialog) {
        // Only an AlertDialog has a list view, and it can still be null when the dialog has no
        // items; in that case only the buttons are styled.
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
            ListView listView = ((AlertDialog) dialog).getListView();
            listView.setDivider(new ColorDrawable(DIVIDER_COLOR));
            // One pixel high; this is set after setDivider, which resets the height from the
            // drawable's own size.
            listView.setDividerHeight(1);
        }
        setButtonStyle(dialog);
    }

    private View findView(Dialog dialog, String idName) {
        // A full "package:type/name" string needs no separate type or package argument;
        // getIdentifier returns 0 when no such resource exists, and that becomes null here.
        int id = dialog.getContext().getResources().getIdentifier(idName, null, null);
        return id == 0 ? null : dialog.findViewById(id);
    }

    private void setButtonStyle(Dialog dialog) {
        // Only an AlertDialog exposes its buttons by role, so other dialogs keep their default
        // button colours.
        if (!(dialog instanceof AlertDialog)) {
            return;
        }
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int w : which) {
            Button button = ((AlertDialog) dialog).getButton(w);
            // Any role for which getButton gives no view is skipped.
            if (button != null) {
                button.setTextColor(BUTTON_COLOR);
            }
        }
    }
}
