/*
 * A text view that always reports itself as focused, so marquee scrolling keeps running without
 * the view holding real focus.
 */
package com.galnetia.duer.View.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MarqueeTextView extends android.support.v7.widget.AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 始终视为已获得焦点，使跑马灯持续滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
