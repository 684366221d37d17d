package com.zaltario.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout around a page that also scrolls sideways (tab strips, pagers): once a
 * gesture moves more sideways than down, it is left to the child for the rest of the gesture
 * instead of being taken as a pull to refresh.
 */
public class MySwiperefreshlayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    private boolean mIsVpDragger;
    private final int mTouchSlop;

    public MySwiperefreshlayout(Context context) {
        this(context, null);
    }

    public MySwiperefreshlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                float diffX = Math.abs(ev.getX() - startX);
                float diffY = Math.abs(ev.getY() - startY);
                if (diffX > mTouchSlop && diffX > diffY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
