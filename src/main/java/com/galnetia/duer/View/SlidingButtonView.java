package com.galnetia.duer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to uncover a delete button. Its one child is a horizontal layout
 * holding the content and then the button; a swipe past half the button's width opens the row.
 */
public class SlidingButtonView extends HorizontalScrollView {

    private IonSlidingButtonListener listener;
    private boolean open;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        this.listener = listener;
    }

    private int buttonWidth() {
        ViewGroup row = (ViewGroup) getChildAt(0);
        return row == null || row.getChildCount() < 2 ? 0 : row.getChildAt(row.getChildCount() - 1).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(open ? buttonWidth() : 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onMenuClosePrevious(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling: the row snaps open or shut.
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // Snaps to open or closed, whichever is nearer (no animation).
    private void settle() {
        if (getScrollX() >= buttonWidth() / 2 && buttonWidth() > 0) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    public void openMenu() {
        scrollTo(buttonWidth(), 0);
        open = true;
        if (listener != null) {
            listener.onSlidingViewOpened(this);
        }
    }

    public void closeMenu() {
        scrollTo(0, 0);
        open = false;
    }

    public interface IonSlidingButtonListener {
        void onSlidingViewOpened(View view);

        void onMenuClosePrevious(SlidingButtonView slidingButtonView);
    }
}
