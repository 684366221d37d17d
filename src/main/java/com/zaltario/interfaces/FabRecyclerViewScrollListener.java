package com.zaltario.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * Hides a floating control while a RecyclerView scrolls its content up and shows it again when
 * the content scrolls down, once the scroll in one direction passes a small threshold.
 */
public class FabRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The control that is shown and hidden.
     */
    public interface ShowHideListener {
        void onShow();

        void onHide();
    }

    private static final int HIDE_THRESHOLD = 20;
    private final ShowHideListener listener;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public FabRecyclerViewScrollListener(ShowHideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            listener.onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            listener.onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
