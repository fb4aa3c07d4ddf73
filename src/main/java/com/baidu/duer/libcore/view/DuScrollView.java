/*
 * ScrollView that reports each scroll change, and reaching the bottom or top edge, to one optional
 * listener, and can be told to stop taking over touch drags. The two features are independent.
 * setScrollEnable only affects touch interception, and the callbacks fire from onScrollChanged
 * whenever the position changes, including programmatic scrolls.
 */
package com.baidu.duer.libcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 重写 ScrollView
 * 1、滚动时回调当前滚动到的位置
 * 2、滚动到底部或顶部时回调事件
 * 3、屏蔽滚动
 */
public class DuScrollView extends ScrollView {

    private DuScrollView$ScrollViewListener scrollViewListener = null;
    private boolean mIsScrollEnable = true;

    public DuScrollView(Context context) {
        super(context);
    }

    public DuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(DuScrollView$ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setScrollEnable(boolean scrollEnable) {
        mIsScrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means this view never claims a gesture that starts on a child, so the
        // children receive the touches instead.
        if (!mIsScrollEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the edge checks are skipped entirely.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            // The bottom is reached when scrollY plus the view height reaches the content range,
            // for example 700 + 300 >= 1000. The bottom is tested first, so when both conditions
            // hold, only onScrollToBottom fires.
            if ((getScrollY() + getHeight()) >= computeVerticalScrollRange()) {
                scrollViewListener.onScrollToBottom();
            } else if (getScrollY() <= 0) {
                scrollViewListener.onScrollToTop();
            }
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
