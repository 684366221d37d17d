/*
 * Shows a list of strings as TextView tabs on a grid of four per row, scaled to the screen width.
 * A tap selects a tab and turns its text red; a long press starts a sort mode in which tabs shake
 * and can be dragged to new slots. setShowData builds the children and two view lists, and
 * onLayout places each tab by its list position. In sort mode the group takes all touches:
 * onTouchEvent drags a tab, beginAnimation slides the tabs in between, and childListTemp tracks
 * the order on screen. On release, setChildViewLocal reorders mData and rebuilds after the slide
 * time, and getAndFinishSortData ends sort mode; tab 0 never moves.
 */
package com.zaltario.widget.verticaltablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.example.uilibrary.R;

import java.util.ArrayList;
import java.util.List;

public class SortTabLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener{

	private Context mContext;
	/**
	 * Index of the selected tab in mData; setChildViewLocal keeps it in step with each reorder.
	 */
	private int mOldSelectIndex = 0;
	/**
	 * True in sort mode, where clicks are ignored and touches are intercepted.
	 */
	private boolean mIsMove = false;
	/**
	 * Index, in mData order, of the tab picked up by the current drag, or -1 when none is picked.
	 */
	private int mChildIndex = -1;

	private View mMoveChildView = null;
	private int mDuration = 100;

	private Animation shake = null;

	private List<View> childList = null;

	/**
	 * Copy of childList that is reordered during a drag, so slot i holds the view now shown at
	 * cell i; each setShowData rebuilds it.
	 */
	private List<View> childListTemp = null;

	/**
	 * Slot the dragged tab occupies in childListTemp at this moment.
	 */
	private int mOldResultIndex = -1;
	/**
	 * The caller's list, held by reference and reordered in place on each drop.
	 */
	private List<String> mData = null;

	private int mTotalWidth = 0;
	private int mTotalHeight = 0;

	/**
	 * Grid in units of mChildeItemSize: each cell is 26 wide plus 5 on each side (36) and 10 high
	 * plus 4 on each side (18), so four cells span 144 units.
	 */
	private final int mMaxRow = 4;
	private final int mRowMagin = 5;
	private final int mRowWidth = 26;

	private final int mColumnMagin = 4;
	private final int mColumnHeight = 10;

	/**
	 * Pixels per grid unit, screen width / 144; for a 1080 px screen it is 7.5, giving a cell
	 * pitch of 270 by 135 px.
	 */
	private double mChildeItemSize = 0;

	private float beginX = 0;
	private float beginY = 0;
	private Handler handler;

	private onSelectListener mSelectListener;
	public interface onSelectListener{
		void onSelect(View v, int index);
		void onLongSelect(View v);
	}

	public SortTabLayout(Context context) {
		super(context);
		init(context);
	}

	public SortTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SortTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context){
		this.mContext = context;
		mTotalWidth = getWidth(mContext);
		mChildeItemSize = mTotalWidth * 1.0 / 144;
		handler = new Handler();
		childList = new ArrayList<View>();
		shake = AnimationUtils.loadAnimation(mContext, R.anim.tab_type_shake);
	}

	public boolean getIsMoveList(){
		return mIsMove;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted width is the screen width, and the wanted height is the one setShowData
		// computed for its rows.
		int width = getMeasureSize(widthMeasureSpec, mTotalWidth);
		int height = getMeasureSize(heightMeasureSpec, mTotalHeight);


		// Each tab is forced to 26 by 10 units, for example 195 by 75 px at 7.5 px per unit.
		measureChildren(MeasureSpec.makeMeasureSpec((int) (mChildeItemSize * mRowWidth), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (mChildeItemSize * mColumnHeight), MeasureSpec.EXACTLY));

		setMeasuredDimension(width, height);
	}

	/**
	 * EXACTLY takes the spec size, AT_MOST caps the wanted size by the spec size, and any other
	 * mode returns the wanted size.
	 */
	private int getMeasureSize(int measureSpec, int widthForTab) {
		int measureMode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = 0;
		switch (measureMode) {
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(size, widthForTab);
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			result = widthForTab;
			break;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		
		int childCount = getChildCount();
		// children sit on a grid of mMaxRow cells per row, each cell padded by a margin on both sides
		for(int i = 0; i < childCount; i++){
			// Reads childList rather than getChildAt, so bringToFront reordering the drawn
			// children does not move any tab.
			View child = childList.get(i);
			
			int j = i / mMaxRow;
		
			// Example at 7.5 px per unit with i = 5: column 1, row 1, left = (36+5)*7.5 = 307, top
			// = (18+4)*7.5 = 165, right 502, bottom 240.
			int left = (int) (((i % mMaxRow) * (mRowWidth + mRowMagin * 2) + mRowMagin) * mChildeItemSize);
			int top =  (int) (((mColumnHeight + mColumnMagin * 2) * j + mColumnMagin) * mChildeItemSize);
			int right = (int) (left + mRowWidth * mChildeItemSize);
			int bottom = (int) (top + mColumnHeight * mChildeItemSize);
			
			
			child.layout(left, top, right, bottom);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(!mIsMove){
			((TextView)childList.get(mOldSelectIndex)).setTextColor(Color.BLACK);
			((TextView)v).setTextColor(Color.RED);
			// The tag index is the tab's position at the last rebuild, which matches mData.
			mOldSelectIndex = ((ViewHolder)v.getTag()).index;
			if(mSelectListener != null){
				mSelectListener.onSelect(v, mOldSelectIndex);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// In sort mode the group takes every touch, so its own onTouchEvent can drag tabs.
		return mIsMove;
	}

	/**
	 * Slides the tabs between two slots by one cell, backward when isLeft (the dragged tab is
	 * moving to a higher slot) and forward otherwise. It reads childListTemp before the caller
	 * moves the dragged view, so it must run first.
	 */
	private void beginAnimation(final int beginIndex, final int endIndex, boolean isLeft){

		List<TranslateAnimation> translateAnimationList = new ArrayList<TranslateAnimation>();

		float deltaWidth = (float) (mChildeItemSize * (mRowWidth + mRowMagin * 2));
		float deltaHeight = (float) (mChildeItemSize * (mColumnHeight + mColumnMagin * 2));

		float deltaX = 0;
		float deltaY = 0;
		int value = 1;
		if(isLeft){
			value = -1;
		}

		int beginItemIndex = beginIndex;
		int endItemIndex = endIndex;
		// Moving back shifts slots beginIndex+1..endIndex; moving forward shifts
		// beginIndex..endIndex-1.
		if(isLeft){
			beginItemIndex = beginItemIndex + 1;
			endItemIndex = endItemIndex + 1;
		}
		for(int i = beginItemIndex ; i < endItemIndex; i++){
			final View view = childListTemp.get(i);
			
			// A view still sliding from an earlier step has its animation dropped before a new one
			// starts.
			if(((ViewHolder)view.getTag()).isMove && view.getAnimation() != null){
				view.getAnimation().cancel();
			}

			view.clearAnimation();


			deltaX = deltaWidth * value;

			int value2 = i % mMaxRow;

			// tag.point accumulates the shift that has not yet been applied to the real layout.
			ViewHolder tag = (ViewHolder)view.getTag();
			TranslateAnimation translateAni;
			// A tab in column 0 moving back wraps to column 3 of the row above: deltaX is +3 cells
			// and deltaY is -1 row.
			if(value2 == 0 && isLeft){
				deltaX = (deltaWidth * value) * -1 * (mMaxRow -1);
				deltaY = deltaHeight * value;
				translateAni = new TranslateAnimation (0, deltaX, 0, deltaY);
				tag.point = new Point(tag.point.x + (int) deltaX, tag.point.y + (int) deltaY);

			}else if(value2 == mMaxRow -1 && !isLeft){
				deltaX = (deltaWidth * value) * -1 * (mMaxRow -1);
				deltaY = deltaHeight * value;
				translateAni = new TranslateAnimation (0, deltaX, 0, deltaY);
				tag.point = new Point(tag.point.x + (int) deltaX, tag.point.y + (int) deltaY);
			}else{
				deltaY = 0;
				translateAni = new TranslateAnimation (0, deltaX, 0, deltaY);
				tag.point = new Point(tag.point.x + (int) deltaX, tag.point.y);
			}

			translateAni.setDuration(mDuration);
			// fillAfter keeps the tab drawn at its target until the end listener turns the pending
			// offset into a real layout offset and resets it.
			translateAni.setFillAfter(true);
			translateAni.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					view.clearAnimation();
					ViewHolder holder = (ViewHolder) view.getTag();
					view.offsetLeftAndRight(holder.point.x);
					view.offsetTopAndBottom(holder.point.y);
					holder.point = new Point(0, 0);
					((ViewHolder)view.getTag()).isMove = false;

					// Sorting is still on, so the tab resumes shaking.
					view.startAnimation(shake);
				} 
			});
			view.setAnimation(translateAni);
			((ViewHolder)view.getTag()).isMove = true;
			translateAnimationList.add(translateAni);

		}
		for(TranslateAnimation animation: translateAnimationList){
			animation.startNow();
		}


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Outside sort mode the event is consumed and nothing moves.
		if(!mIsMove){
			return true;
		}

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			beginX = x;
			beginY = y;
			// The index is not clamped, so a press on an empty cell gives at least getChildCount
			// and nothing is picked.
			mChildIndex = findChild(beginX, beginY, false);
			mOldResultIndex = mChildIndex;
			if(mChildIndex < getChildCount()){
				childList.get(mChildIndex).clearAnimation();
				// The view comes from childListTemp, the order on screen, and is raised above the
				// others while it is dragged.
				mMoveChildView = childListTemp.get(mChildIndex);
				mMoveChildView.bringToFront();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// No tab was picked at the down event, for example when sort mode began in the middle
			// of a gesture, so one is picked now; tab 0 is not raised.
			if(mChildIndex == -1){

				beginX = x;
				beginY = y;

				mChildIndex = findChild(beginX, beginY, false);
				mOldResultIndex = mChildIndex;
				if(mChildIndex < getChildCount()){
					childList.get(mChildIndex).clearAnimation();
					if(mChildIndex != 0){
						mMoveChildView = childListTemp.get(mChildIndex);
						mMoveChildView.bringToFront();
					}
				}
			}
			// Tab 0 and empty cells are never dragged.
			if(mChildIndex != -1 && mChildIndex != 0 && mChildIndex < getChildCount()){
				moveChildView(x, y);

				int newResultIndex = findChild(x, y, true);
				// Slides run unless the pointer is still over the slot reached at the last step
				// (other than its start slot). They also need the pointer to move more than 10
				// units across or 8 down from its start, which is 75 or 60 px at 7.5 px per unit.
				if(!(newResultIndex == mOldResultIndex && mOldResultIndex != mChildIndex)
						&& (Math.abs(beginX - x) > mChildeItemSize * mRowMagin * 2
						|| Math.abs(beginY - y) > mChildeItemSize * mColumnMagin * 2)){

					beginAnimation(Math.min(newResultIndex, mOldResultIndex), Math.max(newResultIndex, mOldResultIndex), newResultIndex > mOldResultIndex);

					// Moves the dragged view in childListTemp to its new slot, so the next step
					// sees the order on screen.
					View viewChange = childListTemp.get(mOldResultIndex);
					childListTemp.remove(mOldResultIndex);
					childListTemp.add(newResultIndex, viewChange);
					mOldResultIndex = newResultIndex;
				}

			}

			break;
		case MotionEvent.ACTION_UP:
			setChildViewLocal(x, y);
			mMoveChildView = null;
			mChildIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag is no drop: the tabs go back to the order of mData.
			setShowData(mData, mOldSelectIndex);
			mMoveChildView = null;
			mChildIndex = -1;
			break;

		default:
			break;
		}

		return true;
	}

	private void setChildViewLocal(final float x, final float y){
		if(mChildIndex != -1 && mChildIndex != 0 && mChildIndex < getChildCount()){
			int resultIndex = findChild(x, y, true);

			String oldData = mData.get(mChildIndex);

			// Dropped on its own slot: the tabs are rebuilt from unchanged data and this tab
			// starts shaking again.
			if(resultIndex == mChildIndex && mChildIndex != getChildCount() - 1){
				setShowData(mData, mOldSelectIndex);
				childList.get(mChildIndex).startAnimation(shake);
				return;
			}

			boolean isMove = false;
			// If the dragged tab was selected, the selection follows it; otherwise a selection
			// between the two slots shifts one toward the gap. For example, dragging 1 to 4 with 3
			// selected gives 2.
			if(mChildIndex == mOldSelectIndex){
				mOldSelectIndex = resultIndex;
			}else{
				isMove = true;
			}

			mData.remove(mChildIndex);
			mData.add(resultIndex, oldData);

			if(isMove && mOldSelectIndex >= Math.min(resultIndex, mChildIndex) && mOldSelectIndex <= Math.max(resultIndex, mChildIndex)){
				if(resultIndex > mChildIndex){
					mOldSelectIndex = mOldSelectIndex - 1;
				}else{
					mOldSelectIndex = mOldSelectIndex + 1;
				}
			}

			// The rebuild waits mDuration ms, the slide length, so the last slides can finish
			// first.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setShowData(mData, mOldSelectIndex);

				}
			}, mDuration);

		}
	}

	private static int getWidth(Context context) {
		new DisplayMetrics();
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	private int findChild(float x, float y, boolean isMove){
		// Maps a point back to a grid index: at 7.5 px per unit, x = 400 and y = 200 give row 1,
		// column 1, index 5. With isMove the index is held in 1..getChildCount()-1, so tab 0
		// cannot be a target.
		int row = (int)(y / (mColumnHeight + mColumnMagin * 2) / mChildeItemSize);
		int column = (int)(x / (mRowWidth + mRowMagin * 2) / mChildeItemSize);

		int result = row * mMaxRow + column;
		if(isMove && result <= 0 ){
			result = 1;
		}
		if(isMove){
			result = result > getChildCount() - 1 ? getChildCount() - 1 : result;
		}
		return result;
	}

	private void moveChildView(float x, float y){
		if(mMoveChildView != null){
			// The dragged tab's home cell comes from mChildIndex, and the tab follows the
			// pointer's offset from the down point.
			int left = (int) ((( mChildIndex % mMaxRow) * (mRowWidth + mRowMagin * 2) + mRowMagin) * mChildeItemSize);
			int top =  (int) ((( mChildIndex / mMaxRow) * (mColumnHeight + mColumnMagin * 2) + mColumnMagin) * mChildeItemSize);
			int right = (int) (left + mRowWidth * mChildeItemSize);
			int bottom = (int) (top + mColumnHeight * mChildeItemSize);

			int valueX = (int) (x - beginX);
			int valueY = (int) (y - beginY);
			mMoveChildView.layout(left + valueX, top + valueY, right + valueX, bottom + valueY);
			mMoveChildView.invalidate();
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Shakes every tab except 0 and the pressed one. Returning false leaves the press
		// unconsumed, and any click that follows is ignored because sort mode is on.
		mIsMove = true;
		int oldOrder = ((ViewHolder)v.getTag()).index;
		for(int i = 1; i < childList.size(); i++){
			if(i != oldOrder){
				childList.get(i).startAnimation(shake);
			}
		}
		if(mSelectListener != null){
			mSelectListener.onLongSelect(v);
		}
		return false;
	}

	/**
	 * Ends sort mode, stops all shaking and returns the selected index after any reorders.
	 */
	public int getAndFinishSortData(){
		for(View view : childList){
			view.clearAnimation();
		}
		mIsMove = false;
		return mOldSelectIndex;
	}

	public void setIsMoveList(boolean isMove){
		this.mIsMove = isMove;
		if(mIsMove){
			// Tab 0 never shakes.
			for(int i = 1; i < childList.size(); i++){
				childList.get(i).startAnimation(shake);
			}
		}else{
			for(int i = 1; i < childList.size(); i++){
				childList.get(i).clearAnimation();
			}
		}

	}


	public void setOnSelectListener(onSelectListener listener){
		this.mSelectListener = listener;
	}

	public void setShowData(List<String> datas, int index){
		setShowData(datas, index, null);
	}
	
	public void setShowData(List<String> datas, int index, LayoutParams param){
		// Drops all tabs and builds one TextView per string. Each tag records the tab's position
		// and a zero pending offset; tab 0 gets no background, the tab at index is red and the
		// rest are gray.
		for(View view : childList){
			view.clearAnimation();
		}
		removeAllViews();
		childList.clear();
		mData = datas;
		int size = datas.size();
		mOldSelectIndex = index;
		if(param == null){
			// One params object is shared by every tab.
			param = new LayoutParams((int)(mChildeItemSize * mRowWidth), (int)(mChildeItemSize * mColumnHeight));
		}
		for(int i = 0; i < size; i++){
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(3, 0, 0, 0);
			tv.setText(datas.get(i));
			tv.setTextColor(0xff898989);
			tv.setTextSize(13);

			if(i != 0){
				tv.setBackgroundResource(R.drawable.tab_type_shape);
			}
			tv.setOnClickListener(this);
			tv.setOnLongClickListener(this);
			tv.setTag(new ViewHolder(i, new Point(0, 0)));
			addView(tv, param);
			childList.add(tv);
			if(i == mOldSelectIndex){
				tv.setTextColor(Color.RED);
			}
		}
		childListTemp = new ArrayList<View>(childList);
		// The row count rounds up: 9 tabs give 3 rows, 405 px high at 7.5 px per unit. An empty
		// list still counts one row, since (0-1)/4 is 0 in Java.
		int rows = (size -1) / mMaxRow + 1;
		mTotalHeight = (int) (rows * mChildeItemSize * (mColumnHeight + mColumnMagin * 2));
		invalidate();
		// Rebuilding during sort mode keeps every tab except 0 shaking.
		if(mIsMove){
			for(int i = 1; i < childList.size(); i++){
				childList.get(i).startAnimation(shake);
			}
		}
	}

	/**
	 * Per-tab state: its position at the last rebuild, whether a slide is running, and the offset
	 * still to apply.
	 */
	private class ViewHolder{
		public int index;
		public boolean isMove = false;
		public Point point;
		public ViewHolder(int ind, Point p){
			this.index = ind;
			this.point = p;
		}
	}
}
