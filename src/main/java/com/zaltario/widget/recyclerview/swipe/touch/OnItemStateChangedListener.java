package com.zaltario.widget.recyclerview.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Interface notifies an item(ViewHolder) of relevant callbacks for {@code ItemTouchHelper.Callback#onSelectedChanged(RecyclerView.ViewHolder, int)}
 * if the state of the view holder has just changed.
 */
public interface OnItemStateChangedListener {

    /**
     * Called when the selection state of a ViewHolder changed.
     *
     * @param viewHolder  The new ViewHolder that is being swiped or dragged. Might be null if it is cleared.
     * @param actionState One of {@link #ACTION_STATE_IDLE},
     *                    {@link #ACTION_STATE_SWIPE} or {@link #ACTION_STATE_DRAG}.
     */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    /**
     * These values equal ItemTouchHelper's IDLE, SWIPE and DRAG action states, so the actionState
     * passed to onSelectedChanged can be compared with them directly.
     */
    int ACTION_STATE_IDLE = 0;
    int ACTION_STATE_SWIPE = 1;
    int ACTION_STATE_DRAG = 1 << 1;
}
