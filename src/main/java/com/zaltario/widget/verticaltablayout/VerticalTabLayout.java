/*
 * Shows tabs in a vertical LinearLayout strip inside a scroll view. setTabAdapter builds one
 * QTabView per adapter item, and addTab wires each tab's click to setTabSelected. setTabSelected
 * unchecks the old tab, checks the new one and records it in mSelectedTab, which the strip's
 * dispatchDraw reads to paint the selection bar. It then scrolls the tab toward the middle and
 * calls the listeners. Listeners added after setTabAdapter do not hear about the automatic
 * selection of the first tab.
 */
package com.zaltario.widget.verticaltablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of tabs down the side of a page, built from a TabAdapter. Exactly one tab is
 * selected (checked) at a time; a bar on the left edge marks it. Tapping a tab selects it, and
 * selecting tells every OnTabSelectedListener: onTabSelected for a new tab, onTabReselected
 * when it was already selected.
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mTabSelectedListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorWidth;
    /**
     * Null while there are no tabs. Both the selection logic and the strip's drawing read it.
     */
    private TabView mSelectedTab;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the strip to the full height even when the tabs are shorter than the view.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        // 3 dp in pixels, for example 6 px at density 2.
        mIndicatorWidth = (int) (3 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(0xFFFF4081);
        mTabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Drawn after the children so the bar sits on top of the tab backgrounds. It runs
                // from x 0 to mIndicatorWidth over the selected tab's full height.
                super.dispatchDraw(canvas);
                if (mSelectedTab != null) {
                    canvas.drawRect(0, mSelectedTab.getTop(), mIndicatorWidth, mSelectedTab.getBottom(), mIndicatorPaint);
                }
            }
        };
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one tab per adapter item and selects the first.
     */
    public void setTabAdapter(TabAdapter adapter) {
        mTabStrip.removeAllViews();
        // Cleared along with the old tabs, so neither the bar nor the reselect check can refer to
        // a removed view.
        mSelectedTab = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            QTabView tab = new QTabView(getContext());
            tab.setIcon(adapter.getIcon(i)).setTitle(adapter.getTitle(i)).setBadge(adapter.getBadge(i));
            int background = adapter.getBackground(i);
            // A background id of 0 leaves the tab's default background.
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
            addTab(tab);
        }
        if (getTabCount() > 0) {
            setTabSelected(0);
        }
    }

    private void addTab(final TabView tab) {
        mTabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time rather than stored, so it matches the
                // tab's current index in the strip.
                setTabSelected(mTabStrip.indexOfChild(v));
            }
        });
    }

    public int getTabCount() {
        return mTabStrip.getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) mTabStrip.getChildAt(position);
    }

    /**
     * Selects the tab at position, scrolls it into view and tells the listeners. An index out of
     * range is ignored.
     */
    public void setTabSelected(int position) {
        TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        boolean reselected = tab == mSelectedTab;
        if (!reselected) {
            if (mSelectedTab != null) {
                mSelectedTab.setChecked(false);
            }
            tab.setChecked(true);
            mSelectedTab = tab;
            // The bar belongs to the strip's drawing, so the strip itself must redraw for the bar
            // to move.
            mTabStrip.invalidate();
            scrollToTab(tab);
        }
        // Iterating a copy lets a listener add another listener during the callback without
        // breaking the loop.
        for (OnTabSelectedListener listener : new ArrayList<>(mTabSelectedListeners)) {
            if (reselected) {
                listener.onTabReselected(tab, position);
            } else {
                listener.onTabSelected(tab, position);
            }
        }
    }

    private void scrollToTab(final TabView tab) {
        // Posted so the tab's position is read after layout, since a freshly added tab still has
        // top and height 0. Example: top 400, height 100 and view height 600 give 400 + 50 - 300 =
        // 150. Near the top the target goes negative and is held at 0.
        post(new Runnable() {
            @Override
            public void run() {
                int target = tab.getTop() + tab.getHeight() / 2 - getHeight() / 2;
                smoothScrollTo(0, Math.max(0, target));
            }
        });
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            // The same listener added twice is called twice per selection.
            mTabSelectedListeners.add(listener);
        }
    }
}
