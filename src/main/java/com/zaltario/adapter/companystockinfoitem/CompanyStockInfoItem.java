/*
 * Shows one formatted label-and-value string from CompanyStockInfoParent as a single grid cell.
 */
package com.zaltario.adapter.companystockinfoitem;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.example.uilibrary.R;
import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;

/**
 * 沪深报价 Title description
 */

public class CompanyStockInfoItem extends TreeItem<String> {

    @Override
    public int getLayoutId() {
        return R.layout.grid_stock_info_content_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // data already holds the title and its value, built by the parent, so no formatting
        // happens here.
        holder.setText(R.id.tv_type, data);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams lp, int position) {
        super.getItemOffsets(outRect, lp, position);
    }

    /**
     * 该布局所占的单元格数
     */
    @Override
    public int getSpanSize() {
        // Each item fills one cell, so the grid's span count decides how many values share a row.
        return 1;
    }
}
