package com.zaltario.interfaces;

import android.view.View;

/**
 * The pull-to-refresh header of a list: it follows the pull, says on release whether the pull
 * was far enough to refresh, and shows the refreshing and finished states.
 */
public interface IRefreshHeader {
    /**
     * Moves the header by the pulled distance.
     */
    void onMove(float offSet, float sumOffSet);

    /**
     * @return true when the header was pulled far enough and now shows refreshing
     */
    boolean onRelease();

    void onRefreshing();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();
}
