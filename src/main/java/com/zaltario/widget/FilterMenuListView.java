/*
 * Lists every row at full height and takes a touch stream from its rows only when the drag is
 * mostly vertical, as judged by a gesture detector fed from onInterceptTouchEvent.
 */
package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 
 * @Description: 自定义高度的listview
 */
public class FilterMenuListView extends ListView {
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public FilterMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		this.setFadingEdgeLength(0);
	}

	public FilterMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		this.setFadingEdgeLength(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are shifted right by two because a measure spec keeps its mode in the top two
		// bits; this AT_MOST limit lets the list report the height of all its rows.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		super.onInterceptTouchEvent(event);
		return mGestureDetector.onTouchEvent(event);
	}
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Intercepts when the vertical step is over twice the horizontal one: 30/10 gives 3,
			// so it intercepts; a zero horizontal step gives Infinity, and both zero give NaN,
			// which compares false.
			if (Math.abs(distanceY) / Math.abs(distanceX) > 2) {
				return true;
			}
			return false;
		}
	}

}
