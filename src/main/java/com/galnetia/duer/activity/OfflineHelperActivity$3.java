/*
 * Clickable span on the sixth help paragraph; a click starts AddDeviceActivity through an explicit
 * Intent from the owning activity.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class OfflineHelperActivity$3 extends ClickableSpan {
    final OfflineHelperActivity activity;

    OfflineHelperActivity$3(OfflineHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        this.activity.startActivity(new Intent().setClass(this.activity, AddDeviceActivity.class));
    }
}
