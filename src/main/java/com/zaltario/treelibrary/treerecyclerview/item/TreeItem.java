package com.zaltario.treelibrary.treerecyclerview.item;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;

/**
 * One row of a TreeRecyclerAdapter, showing data with the layout getLayoutId() names. Items are
 * made by ItemHelperFactory, which sets the parent group and the data.
 */
public abstract class TreeItem<D> {

    protected D data;

    private TreeItemGroup parentItem;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    /** Layout of the row; rows with the same layout share view holders. */
    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder viewHolder);

    /**
     * Grid cells the row takes under a GridLayoutManager; 0 (the default) takes the whole row.
     */
    public int getSpanSize() {
        return 0;
    }

    /** Space around the row, as an ItemDecoration would give it; none by default. */
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }

    /** A tap on the row. */
    public void onClick(ViewHolder viewHolder) {
    }
}
