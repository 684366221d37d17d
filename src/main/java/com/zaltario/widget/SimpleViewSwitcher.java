/*
 * Holds one child view at a time and centres it. setView removes whatever was there before adding
 * the new view. Measuring sizes the holder to its largest child within the parent's limits, and
 * layout centres each visible child inside the holder's bounds.
 */
package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder that shows exactly one child view, replaced with setView (the loading indicator of a
 * dialog or a list header).
 */
public class SimpleViewSwitcher extends ViewGroup {

    public SimpleViewSwitcher(Context context) {
        super(context);
    }

    public SimpleViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleViewSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the shown view.
     */
    public void setView(View view) {
        // Clearing first means setView leaves the new view as the only child.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it at the limit under AT_MOST,
        // and takes the parent's size under EXACTLY.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Child positions are relative to this view, so l, t, r and b matter only as width
                // and height. For example, a 100 x 40 child in a 300 x 100 holder is placed at
                // (100, 30).
                int left = (r - l - child.getMeasuredWidth()) / 2;
                int top = (b - t - child.getMeasuredHeight()) / 2;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
