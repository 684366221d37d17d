// Stand-in for org.kymjs.kjframe.KJActivity (KJFrameForAndroid), which is not served: an
// activity that builds itself in three steps, called from onCreate: setRootView() (set the content
// view), initData(), initWidget(). aty is the activity itself.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class KJActivity extends FragmentActivity {
    public Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        initData();
        initWidget();
    }

    /** Sets the content view. */
    public abstract void setRootView();

    /** Reads what the screen shows, before the widgets are set up. */
    public void initData() {
    }

    /** Sets up the widgets of the content view. */
    public void initWidget() {
    }
}
