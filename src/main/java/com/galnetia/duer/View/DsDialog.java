/*
 * The Builder collects texts, flags and one ActionClickListener. build() or create() hands the
 * builder to the private constructor, which inflates the layout and binds each view once, so
 * builder changes made afterwards do not reach a dialog already built.
 */
package com.galnetia.duer.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galnetia.duer.R;

/**
 * A message dialog with up to two buttons. A button whose text is not set stays hidden; a tap
 * reports DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener, which closes the
 * dialog itself.
 */
public class DsDialog extends Dialog {

    /**
     * setContentView must come first, because the bind calls look up their views by id in that
     * layout.
     */
    private DsDialog(final Builder builder) {
        super(builder.context);
        setContentView(R.layout.dialog_ds);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        bindText(R.id.dialog_title, builder.title);
        bindText(R.id.dialog_message, builder.message);
        bindButton(R.id.dialog_positive, builder.positiveText, DialogInterface.BUTTON_POSITIVE, builder.listener);
        bindButton(R.id.dialog_negative, builder.negativeText, DialogInterface.BUTTON_NEGATIVE, builder.listener);
    }

    /**
     * Null hides the view; an empty string leaves it visible but blank.
     */
    private void bindText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * With a listener, a tap only reports which button was pressed, and the dialog stays open
     * until the listener dismisses it, for example with dismissImmediately. Without a listener, a
     * tap just closes the dialog. extraData is always null from here.
     */
    private void bindButton(int id, String text, final int which, final ActionClickListener listener) {
        bindText(id, text);
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(DsDialog.this, which, null);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Lets an ActionClickListener close the dialog once it has handled a tap.
     */
    public void dismissImmediately() {
        dismiss();
    }

    public interface ActionClickListener {
        void onAction(DsDialog dialog, int which, Object extraData);
    }

    /**
     * The defaults are both cancel flags true, no texts and no listener, so a bare build shows no
     * title, message or buttons.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private ActionClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** All dialogs here share one look and one animation; the callers' type codes are accepted as they are. */
        public Builder setAnimType(int animType) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /**
         * An alias of setPositiveText: both write the same field, so the last call wins.
         */
        public Builder setPositiveButtonText(String text) {
            return setPositiveText(text);
        }

        public Builder setNegativeButtonText(String text) {
            return setNegativeText(text);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setActionClickListener(ActionClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values; create() does the same.
         */
        public DsDialog build() {
            return new DsDialog(this);
        }

        public DsDialog create() {
            return build();
        }
    }
}
