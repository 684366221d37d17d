package com.zaltario.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager that turns pages vertically; it is the vertical pager of the verticalviewpager package
 * under the name the layouts of the viewpager package use.
 */
public class VerticalViewPager extends com.zaltario.widget.verticalviewpager.VerticalViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
