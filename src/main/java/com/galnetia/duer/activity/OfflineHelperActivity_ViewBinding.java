/*
 * Binds the five @BindView fields of OfflineHelperActivity to views found by id in source;
 * unbind() clears them and the target, and a second call throws IllegalStateException.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class OfflineHelperActivity_ViewBinding<T extends OfflineHelperActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OfflineHelperActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all five views.
        target.offlineHelpContent3 = Utils.findRequiredViewAsType(source, R.id.offline_help_content_3, "field 'offlineHelpContent3'", TextView.class);
        target.offlineHelpContent4 = Utils.findRequiredViewAsType(source, R.id.offline_help_content_4, "field 'offlineHelpContent4'", TextView.class);
        target.offlineHelpContent6 = Utils.findRequiredViewAsType(source, R.id.offline_help_content_6, "field 'offlineHelpContent6'", TextView.class);
        target.offlineHelpContentLast = Utils.findRequiredViewAsType(source, R.id.offline_help_content_last, "field 'offlineHelpContentLast'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, because its last step clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.offlineHelpContent3 = null;
        target.offlineHelpContent4 = null;
        target.offlineHelpContent6 = null;
        target.offlineHelpContentLast = null;
        target.title = null;
        this.target = null;
    }
}
