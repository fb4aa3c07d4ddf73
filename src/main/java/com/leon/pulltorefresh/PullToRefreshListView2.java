/*
 * Adds a load-more footer to a pull-to-refresh list, alongside the usual pull-from-start header
 * refresh. The first setAdapter call attaches the footer and registers this view as its own
 * last-item listener. setMode(BOTH) shows the footer; reaching the last item then calls the
 * refresh listener, at most once per onRefreshComplete. setNoMoreView stops further load-more
 * calls until a new header refresh begins.
 */
package com.leon.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.leon.pulltorefresh.internal.CompatMoreLoadingLayout;

public class PullToRefreshListView2 extends PullToRefreshListView implements
        PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Ensures the footer is attached only once, however many adapters are set.
     */
    private boolean mIsFooterReady = false;
    /**
     * Only PULL_FROM_START or BOTH is ever stored here, because setMode maps every other mode to
     * PULL_FROM_START.
     */
    private Mode mMode = Mode.PULL_FROM_START;

    /**
     * Set by setNoMoreView and cleared in onRefreshing, so only a new pull-down refresh re-enables
     * loading more.
     */
    private boolean isNoMoreView;
    private CompatMoreLoadingLayout compatMoreLoadingLayout;
    /**
     * Starts false, so load-more cannot fire until one refresh has completed; it is then cleared
     * on each load-more call, giving one load per completion.
     */
    private boolean isRefreshed;

    public PullToRefreshListView2(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshListView2(Context context, Mode mode) {

        super(context, mode);
        init();
    }

    public PullToRefreshListView2(Context context, Mode mode,
                                  AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    /**
     * The footer is created here, before any adapter is set, so setMode or setNoMoreView can use
     * it early; its own init leaves it at zero height.
     */
    private void init() {
        compatMoreLoadingLayout = new CompatMoreLoadingLayout(getContext());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // The footer is added before super.setAdapter, because older ListView versions require
            // footers to be added before the adapter is set.
            initCompatFooterView();
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        isNoMoreView = false;
    }

    @Override
    public void setMode(Mode mode) {
        // For example, setMode(PULL_FROM_END) stores PULL_FROM_START and hides the footer. For
        // BOTH, only the footer is shown and super.setMode is not called.
        if (mode != Mode.BOTH) {
            // Anything other than BOTH falls back to pull-from-start; loading more is done by the footer
            mode = Mode.PULL_FROM_START;
            if (Mode.PULL_FROM_START != mMode) {
                super.setMode(mode);
            }
            compatMoreLoadingLayout.hide();
        } else {
            compatMoreLoadingLayout.show();
        }
        mMode = mode;
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        isRefreshed = true;
    }

    @Override
    public void onLastItemVisible() {
        // Clearing isRefreshed means that scrolling to the end again does nothing until
        // onRefreshComplete sets it back.
        if (!isNoMoreView && null != compatMoreLoadingLayout && Mode.BOTH == mMode && isRefreshed) {
            compatMoreLoadingLayout.resetImpl();
            excRefreshListener();
            isRefreshed = false;
        }
    }

    @Override
    public void setNoMoreView() {
        if (mMode != Mode.BOTH) {
            setMode(Mode.BOTH);
        }
        isNoMoreView = true;

        if (null != compatMoreLoadingLayout) {
            compatMoreLoadingLayout.setNoMoreView();
        }
    }

    private void initCompatFooterView() {
        if (null != getRefreshableView()) {
            setOnLastItemVisibleListener(this);

            if (null == compatMoreLoadingLayout) {
                compatMoreLoadingLayout = new CompatMoreLoadingLayout(getContext());
            }
            // The null data and the false flag make the footer a non-selectable list row.
            getRefreshableView().addFooterView(compatMoreLoadingLayout, null,
                    false);
        }
    }

    public CompatMoreLoadingLayout getFooterView() {
        return this.compatMoreLoadingLayout;
    }

    /**
     * OnRefreshListener takes precedence over OnRefreshListener2's pull-up callback; if neither is
     * set, nothing happens.
     */
    private void excRefreshListener() {
        if (null != getOnRefreshListener()) {
            getOnRefreshListener().onRefresh(this);
        } else if (null != getOnRefreshListener2()) {
            getOnRefreshListener2().onPullUpToRefresh(this);
        }
    }

}
