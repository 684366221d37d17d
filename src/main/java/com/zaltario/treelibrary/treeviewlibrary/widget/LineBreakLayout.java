/*
 * onMeasure and onLayout run the same row-breaking pass: onMeasure runs it to find the size, and
 * onLayout runs it again with the final width to place each child. Both skip GONE children and cap
 * a child's width at the available width, so a label that is too wide takes a row alone and is cut
 * to fit. The two break rules must stay in step, or the measured height will not match the rows
 * that are laid out.
 */
package com.zaltario.treelibrary.treeviewlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.uilibrary.R;

/**
 * Puts its children (labels) side by side and breaks to a new row when the next one does not
 * fit. lbl_item_space is the gap between two labels of a row, lbl_row_space the gap between rows.
 */
public class LineBreakLayout extends ViewGroup {

    private int itemSpace;
    private int rowSpace;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        // Both gaps default to 6 dp when the attribute is missing, for example 12 px at density 2.
        itemSpace = ta.getDimensionPixelSize(R.styleable.LineBreakLayout_lbl_item_space, (int) (6 * density));
        rowSpace = ta.getDimensionPixelSize(R.styleable.LineBreakLayout_lbl_row_space, (int) (6 * density));
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every label goes on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = Math.min(child.getMeasuredWidth(), maxWidth);
            int h = child.getMeasuredHeight();
            // A break happens only when the row already has a label, so the first label of a row
            // is always placed. For example, with maxWidth 300, itemSpace 12 and rowWidth 200, a
            // label of width 100 needs 312 and starts a new row.
            if (rowWidth > 0 && rowWidth + itemSpace + w > maxWidth) {
                // rowSpace is added only between rows, never above the first row.
                height += (firstRow ? 0 : rowSpace) + rowHeight;
                firstRow = false;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth += (rowWidth > 0 ? itemSpace : 0) + w;
                rowHeight = Math.max(rowHeight, h);
            }
        }
        // Closes the last row. With no visible children the height stays 0, and only the padding
        // counts.
        if (rowWidth > 0) {
            height += (firstRow ? 0 : rowSpace) + rowHeight;
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // No row grows wider than maxWidth, so under AT_MOST the width stays within the given
        // size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = Math.min(child.getMeasuredWidth(), maxRight - getPaddingLeft());
            int h = child.getMeasuredHeight();
            // left already includes the gap after the previous label, so this test is the same as
            // the one in onMeasure: left + w > maxRight holds exactly when rowWidth + itemSpace +
            // w > maxWidth.
            if (left > getPaddingLeft() && left + w > maxRight) {
                left = getPaddingLeft();
                // Each new row starts below the tallest child of the row before it, plus rowSpace.
                top += rowHeight + rowSpace;
                rowHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            left += w + itemSpace;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params wrap their content.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
