/*
 * ListView with a load-more footer. The footer is inflated at construction and hidden whenever an
 * adapter is set. When scrolling comes to rest on the last position while the footer is attached
 * and visible, an outside listener is called. Showing the footer adds it to the list and hiding it
 * removes it, so its presence is what enables loading more.
 */
package com.baidu.duer.libcore.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.duer.libcore.R;

public class FooterListView extends ListView implements AbsListView.OnScrollListener {


    /**
     * 当前listview需要更多额数据时，就显示footerview或隐藏footerview
     */
    private View footerView;
    private int firstItemIndex;
    private OnScrollLoadMoreListener onScrollLoadMoreListener;


    public FooterListView(Context context) {
        super(context);
        initView();
    }

    public FooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FooterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FooterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView() {
        // The view registers itself as its own scroll listener. A caller that calls
        // setOnScrollListener replaces it and so turns off the load-more trigger.
        setOnScrollListener(this);
        addFooterView();
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // Hiding the footer also removes it, so until setFooterViewVisible(true) is called, the
        // last position is the last data row.
        super.setAdapter(adapter);
        // 设置adapter后默认隐藏footer
        setFooterViewVisible(false);
    }

    /**
     * 尚未添加footerView时添加footerView
     */
    public void addFooterView() {
        // This checks the total footer count, not this particular footer, so a footer added by any
        // other means prevents this one from being inflated.
        if (getFooterViewsCount() == 0) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.du_listview_footer, null);
            addFooterView(footerView);
        }
    }


    /**
     * 设置footer可见或者隐藏，如果可见则添加footerView，否则移除footerView
     */
    public void setFooterViewVisible(boolean visible) {
        if (footerView != null) {
            // Visibility is set before the footer is added back, so a re-added footer is already
            // VISIBLE, which onScrollStateChanged requires.
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            addFooterView();
        } else {
            removeFooterView();
        }
    }

    /**
     * 移除footerview
     */
    public void removeFooterView() {
        // The count guard makes removal a no-op when no footer is attached.
        if (getFooterViewsCount() > 0) {
            removeFooterView(footerView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case SCROLL_STATE_IDLE:    // 不滚动
                System.out.println(view.getLastVisiblePosition() + "===" + view.getCount());
                /**
                 *  滑动到底部最后一项时触发自动加载更多数据
                 */
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Because the footer must be attached and visible, calling
                    // setFooterViewVisible(false), for instance once all data is loaded, stops
                    // further load requests.
                    if (null != onScrollLoadMoreListener && getFooterViewsCount() != 0 && footerView.getVisibility() == VISIBLE) {
                        // onScrollLoadMore 由外部设置的监听器实现
                        onScrollLoadMoreListener.onScrollLoadMore(view);
                    }
                }
                break;
            default:
                break;
        }

    }

    public OnScrollLoadMoreListener getOnScrollLoadMoreListener() {
        return onScrollLoadMoreListener;
    }

    /**
     * Passing null turns off load-more callbacks.
     */
    public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener onScrollLoadMoreListener) {
        this.onScrollLoadMoreListener = onScrollLoadMoreListener;
    }
}
