package com.zaltario.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a three-column grid: the margin (in dp) at the outer edges and under every cell,
 * half of it on each side of the gaps between the columns.
 */
public class MarginDecoration3Row extends RecyclerView.ItemDecoration {

    private final float marginDp;

    public MarginDecoration3Row(int marginDp) {
        this.marginDp = marginDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = (int) (marginDp * view.getResources().getDisplayMetrics().density);
        int column = parent.getChildLayoutPosition(view) % 3;
        if (column == 0) {
            outRect.left = margin;
            outRect.right = margin / 2;
        } else if (column == 1) {
            outRect.left = margin / 2;
            outRect.right = margin / 2;
        } else {
            outRect.left = margin / 2;
            outRect.right = margin;
        }
        outRect.bottom = margin;
    }
}
