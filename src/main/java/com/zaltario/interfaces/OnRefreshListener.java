package com.zaltario.interfaces;

/**
 * Told when a list is pulled down far enough to reload.
 */
public interface OnRefreshListener {
    void onRefresh();
}
