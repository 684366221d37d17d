package com.zaltario.widget.recyclerview.swipe.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Interface notifies an item(ViewHolder) of relevant callbacks of {@code ItemTouchHelper.Callback}.
 */
public interface OnItemMoveListener extends com.zaltario.interfaces.listener.OnItemMoveListener{

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
     * adjusting the underlying data to reflect this move.
     *
     * @param srcHolder    The ViewHolder which is being dragged by the user.
     * @param targetHolder The ViewHolder over which the currently active item is being
     *                     dragged.
     * @return True if the {@code ViewHolder} has been moved to the adapter position of
     * {@code target}.
     */
    @Override
     boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /**
     * Called when an item has been swiped away by the user.<br/>
     * <br/>
     * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
     * adjusting the underlying data to reflect this removal.
     *
     * @param viewHolder The ViewHolder which is been swiped by the user.
     */
    @Override
     void onItemDismiss(RecyclerView.ViewHolder viewHolder);
}
