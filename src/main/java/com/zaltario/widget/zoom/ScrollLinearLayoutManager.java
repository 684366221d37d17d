/*
 * A GridLayoutManager whose horizontal scrolling can be switched off at runtime.
 * canScrollHorizontally returns true only when the flag is set and the base grid itself scrolls
 * horizontally. Vertical scrolling is left to the base class.
 */
package com.zaltario.widget.zoom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class ScrollLinearLayoutManager extends GridLayoutManager {

    /**
     * Starts as true, so every constructor begins with horizontal scrolling allowed.
     */
    private boolean isScrollEnable = true;

    public ScrollLinearLayoutManager(Context context, int spanCount) {
        super(context,spanCount);
        this.isScrollEnable = isScrollEnable;
    }


    public ScrollLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context,spanCount,orientation,reverseLayout);
    }


    public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 是否开启滑动
     */
    @Override
    public boolean canScrollHorizontally() {
        //isScrollEnable 默认为true，如果设置为false 则不让滑动.
        return isScrollEnable && super.canScrollHorizontally();
    }

    /**
     * Takes effect the next time RecyclerView asks canScrollHorizontally, for example at the start
     * of a drag.
     */
    public void setScrollEnable(boolean isScrollEnable) {
        this.isScrollEnable = isScrollEnable;
    }
}
