/*
 * Narrows each tab of a support-library TabLayout to the width of its label, so the selection
 * indicator, which spans the tab view, matches the text. The work is posted to the TabLayout's
 * message queue so it runs after the tabs are attached. It then reads each tab's private text view
 * by reflection and rewrites the tab's layout params.
 */
package com.zaltario.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TablayoutUtils {
    /**
     * 通过反射设置Tablayout下划线的宽度，使其跟文字等宽
     *
     * @param tabLayout
     */
    public static void adjustTabWidths(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of the TabLayout is taken as the strip that holds one view
                    // per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int leftAndRightMargins = ComplexUtils.dpToPx(tabLayout.getContext(), 20.0F);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);

                        TextView mTextView = (TextView) textViewField.get(tabView);
                        int width = mTextView.getWidth();

                        // Before the text view has been laid out its width is 0, so it is measured
                        // with unspecified specs (0) to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        // Padding is cleared so the tab's width equals the text width; the fixed
                        // 20dp left and right margins then set the gap between tabs.
                        tabView.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = leftAndRightMargins;
                        params.rightMargin = leftAndRightMargins;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
