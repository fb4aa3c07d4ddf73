/*
 * Styling span that shares its range with OfflineHelperActivity$5; after the default underline it
 * sets a fixed colour and keeps underlining enabled.
 */
package com.galnetia.duer.activity;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class OfflineHelperActivity$6 extends UnderlineSpan {
    final OfflineHelperActivity activity;

    OfflineHelperActivity$6(OfflineHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#D52B1E"));
        ds.setUnderlineText(true);
    }
}
