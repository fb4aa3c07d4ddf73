package com.galnetia.duer.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Small view animations of the status banners.
 */
public class AnimationUtils {
    private static final long FADE_DURATION = 500;

    /** Fades the view in from transparent. */
    public static void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_DURATION);
        view.startAnimation(animation);
    }
}
