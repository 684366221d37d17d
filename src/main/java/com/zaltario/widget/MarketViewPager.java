/*
 * A ViewPager that can be stopped from paging and that settles swipe conflicts with an enclosing
 * pager. Scrolling needs both the enabled field, set true in the constructor, and the flag set
 * through setScanScroll; clearing that flag makes it neither intercept nor handle touches. While a
 * drag moves on a middle page it keeps the parent from intercepting, and on the first or last page
 * it lets the parent take the swipe.
 */
package com.zaltario.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 禁止滑动改善体验
 * 解决ViewPager嵌套ViewPager时左右滑动的冲突
 */

public class MarketViewPager
extends ViewPager {

    private boolean isIntercept;
    private boolean isBeingDragged = false;
    private float mDownX;
    private float mDownY;
    private boolean mStartPress = false;
    private float mTouchSlop;
    private boolean isCanScroll = true;

    public MarketViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        enabled = true;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return enabled && (isCanScroll && super.onTouchEvent(ev));
    }

    private boolean enabled;

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the parent allowed to intercept, undoing any block
                // left by the previous gesture.
                getParent().requestDisallowInterceptTouchEvent(
                        false);
                break;
            case MotionEvent.ACTION_MOVE:
                int currentItem = getCurrentItem();
                if (currentItem == getAdapter().getCount() - 1 ||
                        currentItem == 0) {
                    getParent().requestDisallowInterceptTouchEvent(
                            false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(
                            true);
                }
                break;
        }
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

}
