/*
 * A WebView that watches vertical drags and reports through OnscrollUpListen whether the finger
 * has moved more than 150 px down from its touch-down point. Every event still reaches WebView's
 * own handling, so scrolling continues as usual.
 */
package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.zaltario.interfaces.OnscrollUpListen;

public class WebScrollView extends WebView {

	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	OnscrollUpListen onscrollUpListen;
	public WebScrollView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public WebScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebScrollView(Context context) {
		super(context);
	}
	/**
	 * Latches once a drag passes the threshold within a gesture; it is cleared on up, cancel or a
	 * second pointer going down.
	 */
	private boolean isUp = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				mPosY = ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				mCurPosY = ev.getY();
				// Screen y grows downward, so this tests for a downward drag. For example, down at
				// 200 and move to 360 gives 160 > 150, so false is reported.
				if (mCurPosY - mPosY > 150.0f) {
					isUp = true;
					if (onscrollUpListen != null)
						onscrollUpListen.setOnscrollUpListen(false);
				} else {
					// After the latch, moving back under the threshold reports nothing until the
					// gesture ends.
					if(isUp)return  super.onTouchEvent(ev);
					if (onscrollUpListen != null)
						onscrollUpListen.setOnscrollUpListen(true);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				isUp = false;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:{
				isUp = false;
				break;
			}
		}
		// Every event, including the ones handled above, is also passed to WebView's handling.
		return super.onTouchEvent(ev);
	}
	public void setOnscrollUpListen(OnscrollUpListen onscrollUpListen) {
		this.onscrollUpListen = onscrollUpListen;
	}
}
