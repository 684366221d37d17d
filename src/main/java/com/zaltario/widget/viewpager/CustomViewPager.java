/*
 * Gives a ViewPager a height chosen per page. Callers record a pixel height for each page position
 * with addHeight. They then call resetHeight with the page being shown, which stores it as the
 * current page and writes its height into the layout params. onMeasure forces an exact height: the
 * one recorded for the current page, or 500dp when none is recorded.
 */
package com.zaltario.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import application.EDRApplication;

import com.common.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据子View的高度适配ViewPager
 */
public class CustomViewPager extends ViewPager {
    /**
     * Maps a page position to its recorded pixel height. Only the first height stored for a
     * position is kept.
     */
    private Map<Integer, Integer> map = new HashMap<Integer, Integer>(2);

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        this(context, null);
    }

    /**
     * Starts at 0, so page 0's recorded height is used before resetHeight is first called.
     */
    private int currentPage;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to 500dp until a height is recorded for the current page. After
        // that, the height recorded for the current page is used.
        int height = ScreenUtils.dp2px(EDRApplication.getInstance(), 500.0F);
        if (map.size()>0 && map.containsKey(currentPage)) {
            height = map.get(currentPage);
        }
        // EXACTLY makes the pager take this height whatever height the parent offers.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The current page is always updated. The layout params change only when a height is recorded
     * for that page; otherwise they are left as they are.
     */
    public void resetHeight(int currntPage) {
        this.currentPage = currntPage;
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) this
                .getLayoutParams();
        if (map.size()>0&&map.containsKey(this.currentPage)) {
            if (layoutParams == null) {
                layoutParams = new MarginLayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        map.get(currntPage));
            } else {
                layoutParams.height = map.get(currntPage);
            }
            this.setLayoutParams(layoutParams);
        }
    }

    /**
     * The first value wins. After addHeight(1, 300), a later addHeight(1, 450) is ignored and page
     * 1 stays at 300.
     */
    public void addHeight(int position, int height) {
        if (!map.containsKey(position)) {
            map.put(position, height);
        }
    }
}
