package com.zaltario.treelibrary.treerecyclerview.item;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with child rows under it. The children are built from the data by initChildList when
 * the data is set. A collapsed group hides its children; a tap on the group expands or collapses
 * it (unless the adapter shows everything).
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private List<TreeItem> child;

    private boolean isExpand = false;

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChildList(data);
    }

    /** Builds the child rows for data; null means none. */
    @Nullable
    protected abstract List<TreeItem> initChildList(D data);

    /** The direct children, or null when there are none. */
    @Nullable
    public List<TreeItem> getChild() {
        return child;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /** Whether a tap may expand or collapse this group. */
    public boolean isCanExpand() {
        return true;
    }

    /**
     * The rows shown under this group when it is expanded: each child, followed by its own
     * shown rows when it is an expanded group (or by all its rows when showAll).
     */
    public List<TreeItem> getExpandChild(boolean showAll) {
        List<TreeItem> items = new ArrayList<>();
        if (child == null) {
            return items;
        }
        for (TreeItem item : child) {
            items.add(item);
            if (item instanceof TreeItemGroup) {
                TreeItemGroup group = (TreeItemGroup) item;
                if (showAll || group.isExpand()) {
                    items.addAll(group.getExpandChild(showAll));
                }
            }
        }
        return items;
    }
}
