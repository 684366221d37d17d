/*
 * A ScrollView that passes its new vertical offset to one registered listener each time the scroll
 * position changes; with no listener set, scrolling behaves as in the base class.
 */
package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenScrollView
extends ScrollView {

    private OnScrollListener listener;

    public interface OnScrollListener {

        public void onScroll(int scrollY);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public ListenScrollView(Context context) {
        super(context);
    }

    public ListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenScrollView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Only the top offset t is passed on; the horizontal and old positions are dropped.
            listener.onScroll(t);
        }
    }

}
