/*
 * Backs a drag-and-drop grid of ChannelBean tiles: a subclass builds each tile view and maps a
 * view back to its bean, and this class reorders the list as drag callbacks arrive. onDragStarted
 * records the dragged bean and puts a shared blank placeholder in its slot. onDragHovered moves
 * that placeholder to the hovered slot, and onDragFinished writes the dragged bean into the
 * placeholder's slot unless onDroppedOnRemove was called first. The drag fields are shared by
 * these callbacks, so they expect start, then hovers, then finish. While a drag runs, setData
 * ignores new lists; after a drop that changed the order, the DragDropListener receives the final
 * list.
 */
package com.zaltario.widget.easytagdragview.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;

import com.elmeto.model.ChannelBean;
import com.example.uilibrary.R;
import com.zaltario.widget.easytagdragview.listener.OnDragDropListener;
import com.zaltario.widget.easytagdragview.widget.DragDropGirdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsItemAdapter extends BaseAdapter implements OnDragDropListener {

	private final static String TAG = "AbsItemAdapter";

	@SuppressWarnings("serial")
	public static ChannelBean BLANK_ENTRY = new ChannelBean() {

		private int id;


		@Override public int getId() {
			return id;
		}

		@Override public void setId(int id) {
			this.id = id;
		}
	};

	/** Interface for passing changes back to the backing resultSet */
	public interface DataChangedListener {

		void onDataChangedForResult(ArrayList<ChannelBean> result);
	}

	/** Interface for passing changes back to the drop parent view */
	public interface DragDropListener {

		void onDataSetChangedForResult(ArrayList<ChannelBean> newTips);

		DragDropGirdView getDragDropGirdView();
	}

	protected static class ViewTypes {

		public final static int TILE = 0;

		public final static int COUNT = 1;
	}

	/**
	 * One flag per tip. setData rebuilds it with every flag false.
	 */
	private List<Boolean> mTextSelected = new ArrayList<Boolean>();

	protected ArrayList<ChannelBean> tips = null;

	/**temp data which is being dragged*/
	private ChannelBean tempTip = null;

	/**index of temp data which is being dragged*/
	private int tempTipIndex = -1;

    /**
     * Slot where the dragged bean was written by the last handleDrop.
     */
    private int newTipIndex = -1;
	/**index of which the temp data enters*/
	private int mDragEnteredTipIndex = -1;
    

	/**
	 * Set by onDroppedOnRemove so the next onDragFinished skips handleDrop; cleared after every
	 * finish.
	 */
	private boolean mAwaitingRemove = false;

	protected DragDropListener mDragDropListener;

	protected Context mContext;

	/**
	 * Mirrors mInDragging; while true, setData drops incoming lists so a refresh cannot replace a
	 * list that holds the placeholder.
	 */
	private boolean mDelayCursorUpdates = false;

	private int mAnimationDuration;

	/** Is dragging currently taking place? */
	private boolean mInDragging = false;

	/**
	 * Hover positions are accepted only strictly between the start and end limits, so the defaults
	 * -1 and MAX_VALUE allow every index, and a start limit of 0 keeps slot 0 fixed.
	 */
	private int mTilesStartLimit = -1;

	private int mTilesEndLimit = Integer.MAX_VALUE;

	/**
	 * Child top and left offsets keyed by item id, filled by saveOffsets and cleared after one
	 * animation pass.
	 */
	private final HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();

	private final HashMap<Long, Integer> mItemIdLeftMap = new HashMap<Long, Integer>();

	public AbsItemAdapter(Context context, DragDropListener listener) {
		super();
		mDragDropListener = listener;
		mContext = context;
		tips = new ArrayList<ChannelBean>();
		mAnimationDuration = context.getResources().getInteger(R.integer.fade_duration);
	}

	protected void setTilesStartLimit(int startLimit) {
		mTilesStartLimit = startLimit;
	}

	public int getTilesStartLimit() { return mTilesStartLimit; }

	protected void setTilesEndLimit(int endLimit) {
		mTilesEndLimit = endLimit;
	}

	public int getTilesEndLimit() { return mTilesEndLimit; }

	public void setInDragging(boolean inDragging) {
		mDelayCursorUpdates = inDragging;
		mInDragging = inDragging;
	}

	/**
	 * 将可能推动UI的数据摘取出来
	 * 
	 * @param newTips 新数据节点
	 * */
	public void setData(List<ChannelBean> newTips) {
		if (mDelayCursorUpdates || newTips == null) return;
		// Copies the list, so placeholder inserts and removals never touch the caller's list.
		tips = new ArrayList<ChannelBean>(newTips);
		getmTextSelected().clear();
		for(int i=0;i<newTips.size();i++){
			getmTextSelected().add(i, false);
		}
		notifyDataSetChanged();
		onDataSetChangedForAnimation();
	}

	public void onDataSetChangedForAnimation(long... idsInPlace) {

	}

	@Override
	public int getViewTypeCount() { return ViewTypes.COUNT; }

	@Override
	public boolean areAllItemsEnabled() { return true; }

	@Override
	public int getItemViewType(int position) { return ViewTypes.TILE; }

	@Override
	public int getCount() { return tips == null ? 0 : tips.size(); }

	@Override
	public ChannelBean getItem(int position) { return tips.get(position); }

	@Override
	public boolean hasStableIds() { return true; }

	/**
	 * hasStableIds is true, so this relies on each bean having a distinct id.
	 */
	@Override
	public long getItemId(int position) { return tips.get(position).getId(); }

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public boolean isEnabled(int position) { return getCount() > 0; }

	protected abstract ChannelBean getDragEntity(View view);

	/**
	 * Puts the placeholder in the dragged bean's own slot: markDropArea removes and reinserts at
	 * the same index. An index out of range, such as -1 when indexOf finds nothing, leaves the
	 * drag state unchanged.
	 */
	public void popDragEntry(int idx) {
		if (isIndexInBound(idx)) {
			tempTip = tips.get(idx);
			tempTipIndex = idx;
			mDragEnteredTipIndex = idx;
			markDropArea(mDragEnteredTipIndex);
		}
	}

	public boolean isIndexInBound(int idx) { return idx >= 0 && idx < tips.size(); }

	private void markDropArea(int destIndex) {
		if (tempTip != null && isIndexInBound(mDragEnteredTipIndex) && isIndexInBound(destIndex)) {
			// Move the blank placeholder from the previous slot to the hovered one
			cacheOffsetsForDataSetChange();
			int oldPos = mDragEnteredTipIndex;
			// Example: tips [A,B,C,D] with B dragged is [A,blank,C,D]; a hover at 3 removes index
			// 1 to get [A,C,D], then inserts at 3 to get [A,C,D,blank]. Removing first shifts
			// later tiles left and closes the gap.
			tips.remove(mDragEnteredTipIndex);
			mDragEnteredTipIndex = destIndex;
			tips.add(mDragEnteredTipIndex, BLANK_ENTRY);
			BLANK_ENTRY.setId(tempTip.getId());
			onDataSetChangedForAnimation();
			this.notifyDataSetChanged();
		}
	}

	public void handleDrop() {
		if (tempTip != null) {
			// Dropped on another slot: the placeholder already fills that slot, so set replaces
			// it. Continuing the example, [A,C,D,blank] becomes [A,C,D,B].
			if (isIndexInBound(mDragEnteredTipIndex)
					&& mDragEnteredTipIndex != tempTipIndex) {
                newTipIndex = mDragEnteredTipIndex;
				tips.set(newTipIndex, tempTip);
                
				cacheOffsetsForDataSetChange();
				notifyDataSetChanged();
			} else if (isIndexInBound(tempTipIndex)) { // put the dragged item back at its original index
				tips.remove(mDragEnteredTipIndex);
				tips.add(tempTipIndex, tempTip);
				newTipIndex = tempTipIndex;
				notifyDataSetChanged();
			}
			// With tempTip null, further drops and markDropArea calls do nothing until the next
			// popDragEntry.
			tempTip = null;
			if (tempTipIndex != mDragEnteredTipIndex) {
				mDragDropListener.onDataSetChangedForResult(tips);
			}
		}
	}

	@Override
	public void onDragStarted(int x, int y, View view) {
		setInDragging(true);
		// indexOf finds the bean by equals, so the view's bean must equal an entry in tips.
		popDragEntry(tips.indexOf(getDragEntity(view)));
	}

	@Override
	public void onDragHovered(int x, int y, View view) {
		if (view == null) return;
		int position = tips.indexOf(getDragEntity(view));
		// Ignores hovers over the slot already holding the placeholder, positions out of range and
		// positions outside the tile limits.
		if (mInDragging && mDragEnteredTipIndex != position && isIndexInBound(position) && position > mTilesStartLimit && position < mTilesEndLimit) {
			markDropArea(position);
		}
	}

	@Override
	public void onDragFinished(int x, int y) {
		setInDragging(false);
		// After a drop on the remove target, handleDrop is skipped for this drag only. Resetting
		// the flag lets the next drag drop normally.
		if (!mAwaitingRemove) {
			handleDrop();
		}
		mAwaitingRemove = false;
	}

	@Override
	public void onDroppedOnRemove() {
		if (tempTip != null) {
			mAwaitingRemove = true;
		}
	}

	/** Remembers the current child positions for the next layout animation. */
	public void cacheOffsetsForDataSetChange() {
		saveOffsets();
	}

	private void animateGridView(final long... idsInPlace) {
		// An empty map means no offsets were cached, so there is nothing to slide from.
		if (mItemIdTopMap.isEmpty()) {
			return;
		}
		final ViewTreeObserver observer = mDragDropListener.getDragDropGirdView().getViewTreeObserver();
		// A pre-draw listener runs after the new layout but before drawing, so children report new
		// positions while the maps still hold old ones. The listener removes itself, so it runs
		// once.
		observer.addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (observer.isAlive()) {
							observer.removeOnPreDrawListener(this);
						}
						final int firstVisiblePosition = mDragDropListener.getDragDropGirdView().getFirstVisiblePosition();
						final AnimatorSet accumAnim = new AnimatorSet();
						final ArrayList<Animator> animsList = new ArrayList<Animator>();
						for (int i = 0; i < mDragDropListener.getDragDropGirdView().getChildCount(); ++i) {
							final View child = mDragDropListener.getDragDropGirdView().getChildAt(i);
							final int position = firstVisiblePosition + i;
							if (!isIndexInBound(position)) continue;
							final long itemId = getItemId(position);
							// A child whose id is in idsInPlace fades in from alpha 0, and the
							// loop stops there, so later children get no slide.
							if (containsId(idsInPlace, itemId)) {
								ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(child,
										"alpha", 0f, 1f);
								animsList.add(alphaAnim);
								break;
							}
							final Integer startTop = mItemIdTopMap.get(itemId);
							final Integer startLeft = mItemIdLeftMap.get(itemId);
							final int top = child.getTop();
							final int left = child.getLeft();
							// Translation starts at old minus new offset and animates to 0.
							// Example: old left 200 and new left 50 give translationX 150 to 0, so
							// the tile slides left from its old place.
							if (startLeft != null && startLeft != left) {
								ObjectAnimator slideAnim = ObjectAnimator.ofFloat(child,
										"translationX", startLeft - left, 0f);
								animsList.add(slideAnim);
							}
							if (startTop != null && startTop != top) {
								ObjectAnimator slideAnim = ObjectAnimator.ofFloat(child,
										"translationY", startTop - top, 0f);
								animsList.add(slideAnim);
							}
						}
						if (animsList.size() > 0) {
							accumAnim.setDuration(mAnimationDuration).playTogether(animsList);
							accumAnim.start();
						}
						// Clearing the maps keeps stale offsets out of the next pass.
						mItemIdTopMap.clear();
						mItemIdLeftMap.clear();
						return true;
					}
				});
	}

	private boolean containsId(long[] ids, long id) {
		for (int i = 0; i < ids.length; ++i) {
			if (ids[i] == id) {
				return true;
			}
		}
		return false;
	}

	private void saveOffsets() {
		// Only visible children are recorded; a child's adapter position is the first visible
		// position plus its child index.
		final int firstVisiblePosition = mDragDropListener.getDragDropGirdView().getFirstVisiblePosition();
		for (int i = 0; i < mDragDropListener.getDragDropGirdView().getChildCount(); ++i) {
			final View child = mDragDropListener.getDragDropGirdView().getChildAt(i);
			final int position = firstVisiblePosition + i;
			if (!isIndexInBound(position)) continue;
			final long itemId = getItemId(position);
			mItemIdTopMap.put(itemId, child.getTop());
			mItemIdLeftMap.put(itemId, child.getLeft());
		}
	}

	public List<Boolean> getmTextSelected() {
		return mTextSelected;
	}

	public void setmTextSelected(List<Boolean> mTextSelected) {
		this.mTextSelected = mTextSelected;
	}

}
