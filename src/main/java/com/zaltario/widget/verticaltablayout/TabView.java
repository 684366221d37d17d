/*
 * Abstract checkable FrameLayout for one tab; each subclass implements setBadge, which takes a
 * number and returns a TabView.
 */
package com.zaltario.widget.verticaltablayout;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements Checkable {

    public TabView(Context context) {
        super(context);
    }

    public abstract TabView setBadge(int number);

}
