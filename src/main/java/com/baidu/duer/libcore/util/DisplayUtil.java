package com.baidu.duer.libcore.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts dip to pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
