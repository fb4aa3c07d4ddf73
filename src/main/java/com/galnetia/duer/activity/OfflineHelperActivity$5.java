/*
 * Clickable span on the last help paragraph; a click starts ContactUsActivity through an explicit
 * Intent from the owning activity.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class OfflineHelperActivity$5 extends ClickableSpan {
    final OfflineHelperActivity activity;

    OfflineHelperActivity$5(OfflineHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        this.activity.startActivity(new Intent().setClass(this.activity, ContactUsActivity.class));
    }
}
