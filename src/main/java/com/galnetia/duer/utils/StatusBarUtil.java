package com.galnetia.duer.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.galnetia.duer.R;

/**
 * Styles the status bar spacer (status_bar_view of activity_base) that BaseActivity puts above each screen.
 */
public class StatusBarUtil {

    /** Sizes the spacer to the system status bar and gives it the title bar's colour. */
    public static void fitTitleBar(Activity activity, View titleBar) {
        View bar = activity.findViewById(R.id.status_bar_view);
        if (bar == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.height = activity.getResources().getDimensionPixelSize(id);
            bar.setLayoutParams(params);
        }
        Drawable background = titleBar == null ? null : titleBar.getBackground();
        if (background instanceof ColorDrawable) {
            bar.setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    /** Paints the spacer (and, on Lollipop and later, the window's status bar) in the given colour. */
    public static void setStatusBarColor(Activity activity, int color) {
        View bar = activity.findViewById(R.id.status_bar_view);
        if (bar != null) {
            bar.setBackgroundColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below 23 the window keeps its own status bar (see BaseActivity.setTransparentStatusBar).
            activity.getWindow().setStatusBarColor(bar != null ? Color.TRANSPARENT : color);
        }
    }

    /** Dark status bar icons over a light spacer colour, light icons over a dark one (API 23 and later). */
    public static void applyStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View bar = activity.findViewById(R.id.status_bar_view);
        int color = Color.WHITE;
        if (bar != null && bar.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) bar.getBackground()).getColor();
        }
        boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 >= 160;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
