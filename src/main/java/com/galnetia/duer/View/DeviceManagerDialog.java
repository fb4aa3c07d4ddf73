package com.galnetia.duer.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnetia.duer.R;

/**
 * A confirm dialog: title, message (hidden when null), a cancel button that only closes it and an
 * ok button that closes it and calls the OKClickListener. Uses the layout of DsDialog.
 */
public class DeviceManagerDialog extends Dialog {

    private OKClickListener okClickListener;

    public DeviceManagerDialog(Context context, String title, String message, String okText) {
        super(context);
        setContentView(R.layout.dialog_ds);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        TextView messageView = (TextView) findViewById(R.id.dialog_message);
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_positive)).setText(okText);
        findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okClickListener != null) {
                    okClickListener.onConfirm();
                }
            }
        });
    }

    public void setOkClickListener(OKClickListener listener) {
        this.okClickListener = listener;
    }

    public interface OKClickListener {
        void onConfirm();
    }
}
