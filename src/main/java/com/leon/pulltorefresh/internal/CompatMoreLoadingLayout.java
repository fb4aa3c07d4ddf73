/*
 * A list footer view with a progress bar and a text label, inflated from a layout. It is shown or
 * hidden by setting the inflated child's height to WRAP_CONTENT or 0, not by changing visibility.
 * Because of this, the footer stays attached as a list row. resetImpl shows the loading state;
 * setNoMoreView shows only the "no more" text.
 */
package com.leon.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.duer.libcore.R;

public class CompatMoreLoadingLayout extends FrameLayout {

    private TextView mTextView;
    private ProgressBar mProgressBar;
    private View mView;

    public CompatMoreLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public CompatMoreLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.du_pull_to_refresh_compatfooter, null);
        // Added without explicit params, so FrameLayout supplies FrameLayout.LayoutParams; show
        // and hide depend on that type for their cast.
        addView(mView);

        // These lookups run after addView, so they search the inflated child.
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mTextView = (TextView) findViewById(R.id.pull_to_refresh_text);

        // The footer starts collapsed, at zero height.
        hide();
    }

    public void resetImpl() {
        // This does not call show, so the loading state stays invisible while the footer is
        // collapsed.
        showVisibility(mProgressBar, VISIBLE);
        showVisibility(mTextView, VISIBLE);
        mTextView.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
    }

    public void show() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mView.setLayoutParams(layoutParams);
    }

    public void hide() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
        layoutParams.height = 0;
        mView.setLayoutParams(layoutParams);
    }

    public void setNoMoreView() {
        // show is called first, so the "no more" label is visible even if the footer was
        // collapsed.
        show();
        showVisibility(mProgressBar, GONE);
        showVisibility(mTextView, VISIBLE);
        mTextView.setText(R.string.pull_to_refresh_from_bottom_nomore_label);
    }

    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Changes the footer's own params in place, then requests a layout pass so the new height
        // takes effect.
        lp.height = height;
        requestLayout();
    }

    private void showVisibility(View v, int visibility) {
        // Skips the setVisibility call when the view is null or already in the requested state.
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }
}
