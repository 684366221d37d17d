/*
 * Lays out every item in each full layout, row by row, shifted up by verticalScrollOffset.
 * scrollVerticallyBy moves the attached views and keeps that offset between 0 and the content
 * height minus the visible height. onLayoutChildren clamps the offset again when the content gets
 * shorter. totalHeight, set by each full layout, is the bound that scrolling uses.
 */
package com.zaltario.widget.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView layout manager that places items left to right and wraps to a new row when an
 * item does not fit in the width, like FlowLayout. It scrolls vertically; with wrap_content the
 * RecyclerView grows to the height of all rows.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * This is how many pixels the content is scrolled up. After a layout or a scroll it lies
     * within 0..max(0, totalHeight - vertical space).
     */
    private int verticalScrollOffset = 0;
    private int totalHeight = 0;

    public FlowLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, the views are scrapped and the scroll state is reset, so an emptied list
        // keeps no old offset.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            verticalScrollOffset = 0;
            totalHeight = 0;
            return;
        }
        // In the pre-layout pass the attached views are left as they are; the real layout pass
        // that follows places them.
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidth = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;

            // left - paddingLeft is the width already used in the row. The first item of a row
            // never wraps, so an over-wide item gets a row of its own.
            if (left > getPaddingLeft() && left - getPaddingLeft() + childWidth > width) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top - verticalScrollOffset,
                    left + childWidth, top + childHeight - verticalScrollOffset);
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // This is the content height without padding; it is measured from the top padding to the
        // bottom of the last row.
        totalHeight = top + lineHeight - getPaddingTop();
        // After a data change the content may be shorter than the old offset.
        int maxOffset = Math.max(0, totalHeight - getVerticalSpace());
        if (verticalScrollOffset > maxOffset) {
            int back = verticalScrollOffset - maxOffset;
            verticalScrollOffset = maxOffset;
            // Children were placed with the old, larger offset, so they move down by the
            // difference. Example: with an offset of 500 and a maxOffset of 200, they move down
            // 300.
            offsetChildrenVertical(back);
        }
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int travel = dy;
        int maxOffset = Math.max(0, totalHeight - getVerticalSpace());
        // Example: a totalHeight of 1000 and 400 of vertical space give a maxOffset of 600, so at
        // offset 550 a dy of 100 travels only 50. The returned travel tells RecyclerView how much
        // of the scroll was used.
        if (verticalScrollOffset + dy < 0) {
            travel = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > maxOffset) {
            travel = maxOffset - verticalScrollOffset;
        }
        verticalScrollOffset += travel;
        // A positive travel scrolls the content down, so the children move up by the same amount.
        offsetChildrenVertical(-travel);
        return travel;
    }
}
