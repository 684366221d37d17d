/*
 * Damps horizontal dragging and lets content overshoot the left and right edges. It overrides only
 * overScrollBy, scaling each horizontal step before handing it to the platform. It also lets the
 * content overshoot either edge by a fixed pixel limit.
 */
package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ReboundHScrollView extends HorizontalScrollView {

    private static final float SCROLL_RATIO = 0.5f;// 阻尼系数
    private static final int MAX_SCROLL = 200;// 最大滚动距离

    public ReboundHScrollView(Context context) {
        super(context);
    }

    public ReboundHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundHScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // deltaY 为 y轴拖动的距离，scrollY为已拖动的距离，scrollRangeY为y轴可拖动的最大距离，isTouchEvent手指拖动为true，
        // 惯性滑动为false
        // 只重写此处，并对deltaX进行处理即可
        int newDeltaX = deltaX;
        // 如果处于左右边界
        if (scrollX + deltaX == 0
                || (scrollX - scrollRangeX + deltaX == 0)) {
            newDeltaX = deltaX;
        } else {
            // Truncating to int can swallow small steps: a deltaX of 30 becomes 15, but a deltaX
            // of 1 becomes 0, so the view does not move for it.
            newDeltaX = (int) (SCROLL_RATIO * deltaX);
        }

        // MAX_SCROLL replaces the caller's maxOverScrollX, so content can be pulled up to 200 px
        // past either edge, while vertical limits pass through unchanged.
        return super.overScrollBy(newDeltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, MAX_SCROLL, maxOverScrollY,
                isTouchEvent);
    }
}
