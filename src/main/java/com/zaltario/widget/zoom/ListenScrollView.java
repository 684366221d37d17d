/*
 * A ScrollView that reports each vertical scroll offset change to a single optional listener.
 * Horizontal offsets are not passed on.
 */
package com.zaltario.widget.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenScrollView extends ScrollView {
	private OnScrollListener listener;

	/**
	 * Replaces any earlier listener. Passing null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public ListenScrollView(Context context) {
		super(context);
	}

	public ListenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the view scrolls as usual.
		if (listener != null) {
			listener.onScroll(t);
		}
	}

}
