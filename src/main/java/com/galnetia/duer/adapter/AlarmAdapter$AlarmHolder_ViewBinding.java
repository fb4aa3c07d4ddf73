/*
 * Fills an AlarmAdapter$AlarmHolder's three view fields from its row view and clears them again on
 * unbind.
 */
package com.galnetia.duer.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlarmAdapter$AlarmHolder_ViewBinding<T extends AlarmAdapter$AlarmHolder>
        implements Unbinder {
    /**
     * Each lookup throws, naming the quoted field, if its id is missing from source or the view is
     * not of the requested class, so an alarm row layout must hold all three.
     */
    @UiThread
    public AlarmAdapter$AlarmHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.btnDelete = Utils.findRequiredViewAsType(source, 2131558867, "field 'btnDelete'", RelativeLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, 2131558869, "field 'textView'", TextView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, 2131558868, "field 'layoutContent'",
                                       ViewGroup.class);
    }

    protected T target;

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btnDelete = null;
        target.textView = null;
        target.layoutContent = null;
        this.target = null;
    }
}
