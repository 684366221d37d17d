package com.zaltario.widget.recyclerview.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Interface notifies an item(ViewHolder) of relevant callbacks of {@code ItemTouchHelper.Callback}.
 */
public interface OnItemMovementListener {

    /**
     * Make it possible to change swipe controls only
     *
     * @return swipe flags
     */
    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * Same contract as onSwipeFlags, but the returned flags control the directions an item may be
     * dragged.
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * Each direction is its own bit, so flags combine with OR, e.g. UP | LEFT = 5; INVALID means
     * none.
     */
    int INVALID = 0;
    int UP = 1;
    int DOWN = 1 << 1;
    int LEFT = 1 << 2;
    int RIGHT = 1 << 3;
}
