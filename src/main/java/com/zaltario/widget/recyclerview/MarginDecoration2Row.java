package com.zaltario.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a two-column grid: the margin (in dp) at the outer edges and under every cell,
 * half of it on each side of the gap between the columns.
 */
public class MarginDecoration2Row extends RecyclerView.ItemDecoration {

    private final float marginDp;

    public MarginDecoration2Row(int marginDp) {
        this.marginDp = marginDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = (int) (marginDp * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildLayoutPosition(view);
        if (position % 2 == 0) {
            outRect.left = margin;
            outRect.right = margin / 2;
        } else {
            outRect.left = margin / 2;
            outRect.right = margin;
        }
        outRect.bottom = margin;
    }
}
