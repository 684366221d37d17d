package com.zaltario.widget.easytagdragview.widget;

import android.view.View;

import com.zaltario.widget.easytagdragview.listener.OnDragDropListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the drag steps of a DragDropGirdView on to its OnDragDropListeners, with the tile found
 * under each point by the container.
 */
public class DragDropController {

	private final List<OnDragDropListener> mOnDragDropListeners = new ArrayList<OnDragDropListener>();
	private final DragItemContainer mDragItemContainer;

	/** Finds the tile at a point of the container, or null. */
	public interface DragItemContainer {
		View getViewForLocation(int x, int y);
	}

	public DragDropController(DragItemContainer dragItemContainer) {
		mDragItemContainer = dragItemContainer;
	}

	/**
	 * @return false when no tile lies under the point, and then no listener is told
	 */
	public boolean handleDragStarted(int x, int y) {
		final View view = mDragItemContainer.getViewForLocation(x, y);
		if (view == null) {
			return false;
		}
		for (int i = 0; i < mOnDragDropListeners.size(); i++) {
			mOnDragDropListeners.get(i).onDragStarted(x, y, view);
		}
		return true;
	}

	public void handleDragHovered(int x, int y) {
		final View view = mDragItemContainer.getViewForLocation(x, y);
		for (int i = 0; i < mOnDragDropListeners.size(); i++) {
			mOnDragDropListeners.get(i).onDragHovered(x, y, view);
		}
	}

	public void handleDragFinished(int x, int y, boolean isRemoveView) {
		if (isRemoveView) {
			for (int i = 0; i < mOnDragDropListeners.size(); i++) {
				mOnDragDropListeners.get(i).onDroppedOnRemove();
			}
		}
		for (int i = 0; i < mOnDragDropListeners.size(); i++) {
			mOnDragDropListeners.get(i).onDragFinished(x, y);
		}
	}

	/** A listener already added is not added twice. */
	public void addOnDragDropListener(OnDragDropListener listener) {
		if (!mOnDragDropListeners.contains(listener)) {
			mOnDragDropListeners.add(listener);
		}
	}
}
