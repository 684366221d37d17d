package com.zaltario.amap.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Using this class with GridLayoutManager.SpanSizeLookup forces SectionHeader
 * Views to take the full row of the grid (in case of horizontal layout this is the full column).
 * Same applies to the SectionFooter Views.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Headers and footers take the full span count so they fill a whole row (or column when
        // horizontal); every other position takes one span.
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }

}
