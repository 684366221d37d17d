/*
 * Watches vertical drags on a ScrollView and tells a registered listener once a drag moves far
 * enough. onTouchEvent records the y position on finger down and compares each later move against
 * it. Every move event beyond the threshold calls the listener, so it fires repeatedly during one
 * drag. The event is always passed on to ScrollView afterwards, so scrolling itself is unchanged.
 */
package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zaltario.utils.LogUtils;

public class SeniorScrollView extends ScrollView {
	
	/**
	 * May be null; onTouchEvent checks before each call.
	 */
	private OnScrollListener listener;
	private float mPosY;
	private float mCurPosY;
	private float mPosX;
	private float mCurPosX;
	private boolean isUp=false;

	public SeniorScrollView(Context context) {
		super(context);
	}

	public SeniorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeniorScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener){
		this.listener=listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPosY = ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			mCurPosY = ev.getY();
			LogUtils.logTest("mCurPosY-=-=-=-=-=->" + mCurPosY);
			// Example: down at y 300, move to 312 gives a distance of 12, which is over 10 and
			// fires; a move to 305 gives 5 and does not.
			if (Math.abs(mCurPosY - mPosY) > 10f && listener != null) {
				listener.onScroll(0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isUp = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isUp = false;
			break;
		}
		// Called for every action, so detection never consumes or blocks normal scrolling.
		return super.onTouchEvent(ev);
	}



	/**
	 * This view always passes 0 as the argument.
	 */
	public interface OnScrollListener{
		public void onScroll(int derection);
	}
}
