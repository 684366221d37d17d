/*
 * Gives every RecyclerView item the same fixed offsets on all four sides; a constructor sets them
 * once and getItemOffsets applies them unchanged.
 */
package com.zaltario.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于RecyclerView的自定义空隙类
 * 1)左右及上边距一样、下边距单独设置
 * 2)左右边距不同、上下边距也不同
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int bottom , left, right,top;

    public SpaceItemDecoration(int space, int bottom) {
        this.bottom = bottom;
        this.left = space;
        this.right = space;
        this.top = space;
    }

    /**
     * The argument order is right, left, top, bottom; for example, (4, 8, 0, 2) means left 8 and
     * right 4.
     */
    public SpaceItemDecoration(int right, int left, int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }
}
