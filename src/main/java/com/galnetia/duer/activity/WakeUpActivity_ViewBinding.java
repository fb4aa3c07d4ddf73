/*
 * Binds a WakeUpActivity to its inflated layout. The constructor looks up three TextViews and
 * stores them in the activity's fields. It then looks up four clickable views and gives each a
 * listener that forwards taps to one activity method. unbind later clears the activity's text
 * fields and the stored target.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WakeUpActivity_ViewBinding<T extends WakeUpActivity>
        implements Unbinder {
    private View showDurationTimeButton;

    @UiThread
    public WakeUpActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.durationTime = Utils.findRequiredViewAsType(source, 2131558590, "field 'durationTime'", TextView.class);
        target.alarm = Utils.findRequiredViewAsType(source, 2131558592, "field 'alarm'", TextView.class);
        target.repeat = Utils.findRequiredViewAsType(source, 2131558593, "field 'repeat'", TextView.class);
        showDurationTimeButton = Utils.findRequiredView(source, 2131558587, "method 'showDurationTimePopWindow'");
        showDurationTimeButton.setOnClickListener(new WakeUpActivity_ViewBinding$1(this, target));
        modifyAlarmButton = Utils.findRequiredView(source, 2131558591, "method 'gotoModifyAlarmActivity'");
        modifyAlarmButton.setOnClickListener(new WakeUpActivity_ViewBinding$2(this, target));
        backButton = Utils.findRequiredView(source, 2131558525, "method 'back'");
        backButton.setOnClickListener(new WakeUpActivity_ViewBinding$3(this, target));
        confirmButton = Utils.findRequiredView(source, 2131558581, "method 'confirmModify'");
        confirmButton.setOnClickListener(new WakeUpActivity_ViewBinding$4(this, target));
    }

    private View modifyAlarmButton;

    private View backButton;

    private View confirmButton;

    protected T target;

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.durationTime = null;
        target.alarm = null;
        target.repeat = null;
        this.target = null;
    }
}
