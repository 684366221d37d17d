package com.zaltario.interfaces;

/**
 * Told when a list scrolled to its end asks for the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
