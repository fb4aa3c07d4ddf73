/*
 * A dialog pinned to the bottom of the screen at full width, offering three choices: take a photo,
 * pick one, or cancel. One click handler serves all three. It always dismisses the dialog first,
 * then passes the first two choices to the listener if one is set. Cancel only closes.
 */
package com.galnetia.duer.View;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galnetia.duer.R;

/**
 * Bottom sheet asking where a new avatar comes from: the camera or the gallery.
 */
public class UploadAvatarDialog extends Dialog implements View.OnClickListener {

    private OnSelectListener listener;

    public UploadAvatarDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_avatar);
        Window window = getWindow();
        // Bottom gravity with wrap-content height makes the window sit as a sheet along the bottom
        // edge, as tall as its layout.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.avatar_take_photo).setOnClickListener(this);
        findViewById(R.id.avatar_select_photo).setOnClickListener(this);
        findViewById(R.id.avatar_cancel).setOnClickListener(this);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so the listener can open the camera or
        // gallery without the dialog still showing.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.avatar_take_photo) {
            listener.openCamera();
        } else if (v.getId() == R.id.avatar_select_photo) {
            listener.selectPhoto();
        }
    }

    public interface OnSelectListener {
        void selectPhoto();

        void openCamera();
    }
}
