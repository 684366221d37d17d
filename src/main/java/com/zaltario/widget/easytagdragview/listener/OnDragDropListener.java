package com.zaltario.widget.easytagdragview.listener;

import android.view.View;

/**
 * Told by DragDropController of each step of a tile drag. The view is the tile under the given
 * point (null when the point is over no tile).
 */
public interface OnDragDropListener {

	void onDragStarted(int x, int y, View view);

	void onDragHovered(int x, int y, View view);

	void onDragFinished(int x, int y);

	/** The tile was dropped on a remove target; comes before onDragFinished. */
	void onDroppedOnRemove();
}
