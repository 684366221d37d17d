/*
 * Builds a tab from two child TextViews: a centred title and a small badge pinned to the top end
 * corner. The setters don't style the title directly. Each one stores a TabTitle, a TabIcon or the
 * checked flag and then calls applyState, which rebuilds the title's text, size, colour and left
 * icon from all three. Because of that, the order of setTitle, setIcon and setChecked calls does
 * not matter. The setters return this so they can be chained.
 */
package com.zaltario.widget.verticaltablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Tab of VerticalTabLayout: a title (with an optional icon on its left) that takes the title's
 * selected colour when checked, and a round badge with a number in the top right corner.
 */
public class QTabView extends TabView {

    /**
     * Kept so applyState can load icon drawables by resource id.
     */
    private final Context mContext;
    private final TextView mTitle;
    private final TextView mBadge;
    private TabTitle mTabTitle;
    private TabIcon mTabIcon;
    private boolean mChecked;

    public QTabView(Context context) {
        super(context);
        mContext = context;
        float density = context.getResources().getDisplayMetrics().density;
        // A default title exists before applyState first runs, so mTabTitle is never null there.
        // It has empty text, 14 sp and the builder's default colours.
        mTabTitle = new TabTitle.Builder(context).build();

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        // Padding is 10 dp at the sides and 15 dp above and below. At density 2 that is 20 px and
        // 30 px; at density 1.5 it is 15 px and 22 px, because the integer division drops the
        // half.
        int pad = (int) (10 * density);
        mTitle.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mBadge.setGravity(Gravity.CENTER);
        // An 8 dp corner radius is half the badge's 16 dp height. A one-digit badge, held at 16 dp
        // wide by the minimum width, is therefore a circle, and longer text becomes a pill.
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(0xFFFF4444);
        badgeBg.setCornerRadius(8 * density);
        mBadge.setBackground(badgeBg);
        mBadge.setMinWidth((int) (16 * density));
        mBadge.setVisibility(View.GONE);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.END));

        setClickable(true);
        // Runs after both children exist, since applyState writes to mTitle.
        applyState();
    }

    public QTabView setTitle(TabTitle title) {
        // A null title keeps the previous one, but applyState still runs.
        if (title != null) {
            mTabTitle = title;
        }
        applyState();
        return this;
    }

    public QTabView setIcon(TabIcon icon) {
        // Null is accepted and removes the icon when applyState runs.
        mTabIcon = icon;
        applyState();
        return this;
    }

    /**
     * Shows the number in the badge; 0 or less hides it.
     */
    @Override
    public QTabView setBadge(int number) {
        if (number > 0) {
            // For example, 7 shows "7" and 100 shows "99+".
            mBadge.setText(number > 99 ? "99+" : String.valueOf(number));
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // setSelected lets drawables and children that react to the selected state follow the
        // checked flag. mChecked is what applyState reads to choose colours and icons.
        setSelected(checked);
        refreshDrawableState();
        applyState();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Reads mTabTitle, mTabIcon and mChecked, picking the icon by checked state. A resource id of
     * 0 means no icon for that state.
     */
    private void applyState() {
        mTitle.setText(mTabTitle.mContent);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTitle.mTextSize);
        mTitle.setTextColor(mChecked ? mTabTitle.mColorSelected : mTabTitle.mColorNormal);
        Drawable icon = null;
        if (mTabIcon != null) {
            int res = mChecked ? mTabIcon.mSelectedIcon : mTabIcon.mNormalIcon;
            if (res != 0) {
                icon = ContextCompat.getDrawable(mContext, res);
            }
        }
        // Passing null clears any icon left over from an earlier state or TabIcon.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Icons of a tab, one for the checked and one for the unchecked state (drawable ids).
     */
    public static class TabIcon {
        private int mSelectedIcon;
        private int mNormalIcon;

        private TabIcon(int selectedIcon, int normalIcon) {
            mSelectedIcon = selectedIcon;
            mNormalIcon = normalIcon;
        }

        public static class Builder {
            private int mSelectedIcon;
            private int mNormalIcon;

            public Builder setIcon(int selectIconResId, int normalIconResId) {
                mSelectedIcon = selectIconResId;
                mNormalIcon = normalIconResId;
                return this;
            }

            public TabIcon build() {
                // If setIcon was never called, both ids are 0, so the tab shows no icon in either
                // state.
                return new TabIcon(mSelectedIcon, mNormalIcon);
            }
        }
    }

    /**
     * Title of a tab: its text, its colours when checked and unchecked, and its size in sp.
     */
    public static class TabTitle {
        private int mColorSelected;
        private int mColorNormal;
        private int mTextSize;
        private String mContent;

        private TabTitle(int colorSelected, int colorNormal, int textSize, String content) {
            mColorSelected = colorSelected;
            mColorNormal = colorNormal;
            mTextSize = textSize;
            mContent = content;
        }

        public static class Builder {
            /**
             * Defaults used for any property whose setter is not called.
             */
            private int mColorSelected = 0xFFFF4081;
            private int mColorNormal = 0xFF757575;
            private int mTextSize = 14;
            private String mContent = "";

            public Builder(Context context) {
            }

            /**
             * @param colorSelected colour of a checked tab's title
             * @param colorNormal   colour of the other titles
             */
            public Builder setTextColor(int colorSelected, int colorNormal) {
                mColorSelected = colorSelected;
                mColorNormal = colorNormal;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                mTextSize = sizeSp;
                return this;
            }

            public Builder setContent(String content) {
                mContent = content;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(mColorSelected, mColorNormal, mTextSize, mContent);
            }
        }
    }
}
