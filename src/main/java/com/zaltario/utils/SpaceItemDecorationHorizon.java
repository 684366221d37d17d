/*
 * Adds the same spacing to the left and right of every RecyclerView item and sets no top or bottom
 * offset.
 */
package com.zaltario.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecorationHorizon extends RecyclerView.ItemDecoration {
    private int spacing;
    public SpaceItemDecorationHorizon(int space) {
        this.spacing = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
