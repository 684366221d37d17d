package com.zaltario.interfaces;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides a floating control while a list view scrolls its content up and shows it again when the
 * content scrolls down. The direction is read from the first visible item and its top.
 */
public class FabListViewScrollListener implements AbsListView.OnScrollListener {

    /**
     * The control that is shown and hidden.
     */
    public interface ShowHideListener {
        void onShow();

        void onHide();
    }

    private static final int HIDE_THRESHOLD = 20;
    private final ShowHideListener listener;
    private int lastFirstItem = 0;
    private int lastTop = 0;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public FabListViewScrollListener(ShowHideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        int dy;
        if (firstVisibleItem == lastFirstItem) {
            dy = lastTop - top;
        } else {
            // A whole item went past: count it by the direction only.
            dy = firstVisibleItem > lastFirstItem ? HIDE_THRESHOLD + 1 : -(HIDE_THRESHOLD + 1);
        }
        lastFirstItem = firstVisibleItem;
        lastTop = top;
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            listener.onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            listener.onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
    }
}
