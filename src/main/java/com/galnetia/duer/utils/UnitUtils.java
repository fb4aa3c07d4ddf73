package com.galnetia.duer.utils;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels.
 */
public class UnitUtils {

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
