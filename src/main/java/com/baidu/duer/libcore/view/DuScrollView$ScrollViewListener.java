/*
 * Callbacks that DuScrollView makes on each scroll change and on reaching an edge.
 */
package com.baidu.duer.libcore.view;

public interface DuScrollView$ScrollViewListener {

    void onScrollChanged(DuScrollView scrollView, int x, int y, int oldx, int oldy);

    void onScrollToBottom();

    void onScrollToTop();
}
