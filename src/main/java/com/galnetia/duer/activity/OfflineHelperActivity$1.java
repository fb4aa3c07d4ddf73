/*
 * Clickable text span whose click starts AddDeviceActivity with an explicit Intent from the
 * OfflineHelperActivity given at construction.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class OfflineHelperActivity$1 extends ClickableSpan {
    final OfflineHelperActivity activity;

    OfflineHelperActivity$1(OfflineHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        this.activity.startActivity(new Intent().setClass(this.activity, AddDeviceActivity.class));
    }
}
