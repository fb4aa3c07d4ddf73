/*
 * Click handler attached by WakeUpActivity_ViewBinding to the modify-alarm view; each tap the
 * debouncing base class passes on calls gotoModifyAlarmActivity on the bound activity.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WakeUpActivity_ViewBinding$2 extends DebouncingOnClickListener {
    final WakeUpActivity_ViewBinding binding;
    final WakeUpActivity activity;

    WakeUpActivity_ViewBinding$2(WakeUpActivity_ViewBinding binding, WakeUpActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.gotoModifyAlarmActivity();
    }
}
