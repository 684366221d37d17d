package com.zaltario.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of the main screen's bottom tab bar: an icon over a title, and a red dot that
 * marks something new. It also carries what NavFragment needs for its tab: the fragment class to
 * create, the fragment once created, and the tab's tag (the page index, e.g. "500").
 */
public class NavigationButton extends FrameLayout {

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF2D7BE5;

    private Fragment mFragment = null;
    private Class<?> mClx;
    private ImageView mIconView;
    private TextView mTitleView;
    private View mDot;
    private String mTag;

    public NavigationButton(Context context) {
        super(context);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        mIconView = new ImageView(getContext());
        content.addView(mIconView, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));

        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{COLOR_SELECTED, COLOR_NORMAL}));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (2 * density);
        content.addView(mTitleView, titleParams);

        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDot = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        mDot.setBackground(dot);
        LayoutParams dotParams = new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        dotParams.leftMargin = (int) (12 * density);
        dotParams.topMargin = (int) (4 * density);
        mDot.setVisibility(View.GONE);
        addView(mDot, dotParams);
    }

    /**
     * Shows or hides the red "new" dot.
     */
    public void showNewIcon(boolean show) {
        mDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * @param resIcon  icon drawable, usually a selector on the selected state
     * @param resTitle title string
     * @param clx      fragment class shown by this tab
     * @param tag      page index of this tab
     */
    public void init(int resIcon, int resTitle, Class<?> clx, String tag) {
        mIconView.setImageResource(resIcon);
        mTitleView.setText(resTitle);
        mClx = clx;
        mTag = tag;
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public String getTag() {
        return mTag;
    }
}
