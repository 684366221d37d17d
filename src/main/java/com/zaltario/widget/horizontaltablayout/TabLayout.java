package com.zaltario.widget.horizontaltablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal tab strip over a ViewPager, the design library's TabLayout under the app's own name
 * (Tab, OnTabSelectedListener, setupWithViewPager, addTab and getTabAt come from it).
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
