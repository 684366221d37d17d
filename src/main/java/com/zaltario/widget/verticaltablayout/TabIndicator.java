/*
 * Abstract GradientDrawable base that holds an indicator's width, gravity and corner radius for
 * its subclasses.
 */
package com.zaltario.widget.verticaltablayout;

import android.graphics.drawable.GradientDrawable;

public abstract class TabIndicator extends GradientDrawable {

    protected int mIndicatorWidth;
    protected int mIndicatorGravity;
    protected float mIndicatorCorners;
}
