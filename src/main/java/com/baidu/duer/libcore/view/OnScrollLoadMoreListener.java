package com.baidu.duer.libcore.view;

import android.widget.AbsListView;

/**
 * Told by FooterListView when scrolling stops at the end of the list while its footer shows.
 */
public interface OnScrollLoadMoreListener {
    void onScrollLoadMore(AbsListView view);
}
