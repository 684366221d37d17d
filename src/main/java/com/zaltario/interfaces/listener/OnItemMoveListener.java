/*
 * Callback pair for moving one RecyclerView holder onto another, returning a boolean, and for
 * dismissing a single holder.
 */
package com.zaltario.interfaces.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView Item拖拽
 */

public interface OnItemMoveListener {
    /**
     * 移动
     */
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDismiss(RecyclerView.ViewHolder srcHolder);

}
