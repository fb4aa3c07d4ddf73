/*
 * Styling span that shares its range with OfflineHelperActivity$3; after super's underline setup
 * it applies a fixed colour and forces underlining.
 */
package com.galnetia.duer.activity;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class OfflineHelperActivity$4 extends UnderlineSpan {
    final OfflineHelperActivity activity;

    OfflineHelperActivity$4(OfflineHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#D52B1E"));
        ds.setUnderlineText(true);
    }
}
