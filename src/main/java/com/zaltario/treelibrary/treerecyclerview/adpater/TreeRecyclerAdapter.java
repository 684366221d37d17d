/*
 * Flattens a tree of TreeItems into the datas list, and positions in the RecyclerView index
 * straight into that list. setData rebuilds the whole list from the top items according to the
 * type. A tap on a group splices the rows under it into datas or out of it, with range
 * notifications so that only those rows animate. onAttachedToRecyclerView installs a span lookup
 * (grid only) and an item decoration, and onDetachedFromRecyclerView removes the decoration again.
 * getData() returns datas itself, so code that changes that list must notify the adapter.
 */
package com.zaltario.treelibrary.treerecyclerview.adpater;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeItems as a flat list: each group is followed by the rows under it while it
 * is expanded. The view type of a row is its layout id. Under a GridLayoutManager a row takes
 * getSpanSize() cells (0: the whole row), and each row gives its own offsets.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * A null type falls back to SHOW_DEFAULT.
     */
    private final TreeRecyclerType type;
    /** The rows shown, in order. */
    private final List<TreeItem> datas = new ArrayList<>();

    private RecyclerView.ItemDecoration itemDecoration;

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        this.type = type == null ? TreeRecyclerType.SHOW_DEFAULT : type;
    }

    /**
     * Shows items (the top of the tree) with the rows under them that the type shows: all of
     * them (SHOW_ALL), all after expanding every group (SHOW_EXPAND), or those under expanded
     * groups (SHOW_DEFAULT). A null list empties the adapter.
     */
    public void setData(List<TreeItem> items) {
        datas.clear();
        if (items != null) {
            for (TreeItem item : items) {
                datas.add(item);
                if (item instanceof TreeItemGroup) {
                    TreeItemGroup group = (TreeItemGroup) item;
                    // expandAll marks the group and every nested group expanded before the check
                    // below, so the else branch then adds all of them. The marks stay on the items
                    // afterwards.
                    if (type == TreeRecyclerType.SHOW_EXPAND) {
                        expandAll(group);
                    }
                    // SHOW_ALL ignores the expanded flags. For example, if group A holds a
                    // collapsed group B that holds row c, SHOW_ALL gives A, B, c, while
                    // SHOW_DEFAULT with A expanded gives only A, B.
                    if (type == TreeRecyclerType.SHOW_ALL) {
                        datas.addAll(group.getExpandChild(true));
                    } else if (group.isExpand()) {
                        datas.addAll(group.getExpandChild(false));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Same as setData. */
    public void setItems(List<TreeItem> items) {
        setData(items);
    }

    private void expandAll(TreeItemGroup group) {
        group.setExpand(true);
        List<TreeItem> child = group.getChild();
        if (child != null) {
            for (TreeItem item : child) {
                if (item instanceof TreeItemGroup) {
                    expandAll((TreeItemGroup) item);
                }
            }
        }
    }

    /** The rows shown. */
    public List<TreeItem> getData() {
        return datas;
    }

    /** The row at position, or null when there is none. */
    public TreeItem getData(int position) {
        if (position < 0 || position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the layout id, onCreateViewHolder can inflate viewType
        // directly, and items that share a layout share recycled holders.
        return datas.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        datas.get(position).onBindViewHolder(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, because
                // toggling groups above this row shifts it.
                int pos = holder.getAdapterPosition();
                // NO_POSITION is reported for a holder that is being removed or that has not been
                // laid out since the last data change.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeItem item = datas.get(pos);
                if (item instanceof TreeItemGroup && type != TreeRecyclerType.SHOW_ALL
                        && ((TreeItemGroup) item).isCanExpand()) {
                    toggle((TreeItemGroup) item, pos);
                }
                // The item's own onClick runs after any toggle, for groups and plain rows alike.
                item.onClick(holder);
            }
        });
    }

    /** Expands a collapsed group or collapses an expanded one shown at position. */
    private void toggle(TreeItemGroup group, int position) {
        if (group.isExpand()) {
            // This count is taken while the group is still expanded, and it includes the rows of
            // nested expanded groups. For example, a group at position 2 with 3 shown rows has
            // index 3 removed three times, and then notifyItemRangeRemoved(3, 3) is sent. Nested
            // groups keep their flags, so expanding the group again restores them.
            int count = group.getExpandChild(false).size();
            for (int i = 0; i < count; i++) {
                datas.remove(position + 1);
            }
            group.setExpand(false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            group.setExpand(true);
            List<TreeItem> shown = group.getExpandChild(false);
            datas.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
        // Rebinds the group's own row so that it can show its new expanded state.
        notifyItemChanged(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    TreeItem item = getData(position);
                    int spanCount = gridLayoutManager.getSpanCount();
                    if (item == null) {
                        return spanCount;
                    }
                    // Unsuitable sizes take the whole row. With a span count of 4, a span size of
                    // 2 gives 2, while 0 or 5 gives 4.
                    int spanSize = item.getSpanSize();
                    return spanSize <= 0 || spanSize > spanCount ? spanCount : spanSize;
                }
            });
        }
        // The decoration is kept in a field so that it can be removed on detach. Each row fills
        // outRect itself.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // getChildAdapterPosition can return NO_POSITION (-1), and getData then returns
                // null, so such a view gets no offsets.
                TreeItem item = getData(position);
                if (item != null) {
                    item.getItemOffsets(outRect, (RecyclerView.LayoutParams) view.getLayoutParams(), position);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the decoration here keeps a later attach from stacking a second decoration on
        // the same RecyclerView.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
    }
}
