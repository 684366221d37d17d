/*
 * Wraps a root TreeNode in a RecyclerView driven by TreeViewAdapter. The tree-wide operations
 * change node state through TreeHelper and then refresh the list. getView builds the RecyclerView,
 * its layout manager and the adapter on first call. Until then the adapter is null, refresh does
 * nothing and getSelectedJson cannot run. The trackScroll flag is shared by setTrackScroll and the
 * scroll listener: while it is set, each time scrolling stops the visible position range is passed
 * to the adapter's expandOrCollapseRange. getSelectedJson turns the selection of visible level-1
 * and level-2 nodes into a JSON array string.
 */
package com.zaltario.treelibrary.treeviewlibrary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.zaltario.treelibrary.treeviewlibrary.animator.TreeItemAnimator;
import com.zaltario.treelibrary.treeviewlibrary.base.BaseNodeViewFactory;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;
import com.zaltario.treelibrary.treeviewlibrary.helper.TreeHelper;
import com.zaltario.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeView {
    private Context context;
    /**
     * Root from which every TreeHelper call and the adapter start.
     */
    private TreeNode rootNode;
    private BaseNodeViewFactory viewFactory;
    private RecyclerView recyclerView;
    /**
     * Assigned only in createRecyclerView, so it stays null until getView has run once.
     */
    private TreeViewAdapter adapter;
    private boolean animationsEnabled = true;
    /**
     * When null, createRecyclerView falls back to a new TreeItemAnimator.
     */
    private RecyclerView.ItemAnimator itemAnimator;
    /**
     * Only the idle state does work; onScrolled just defers to the superclass, so frames during a
     * scroll or fling change nothing.
     */
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs once per stop, not per frame. With trackScroll off, scrolling leaves the tree
            // untouched.
            if(newState==RecyclerView.SCROLL_STATE_IDLE){
                if(trackScroll){
                    int[] positions = new int[2];
                    // The cast relies on the WrapContentLinearLayoutManager set in
                    // createRecyclerView. The first and last visible positions, for example 3 and
                    // 11, go to expandOrCollapseRange together with the flag.
                    WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
                    positions[0] = layoutManager.findFirstVisibleItemPosition();
                    positions[1] = layoutManager.findLastVisibleItemPosition();
                    adapter.expandOrCollapseRange(positions[0],positions[1],trackScroll);
                }

            }
        }
    };

    /**
     * Builds the list only on the first call. parent is used only then; later calls return the
     * same view whatever node they pass.
     */
    public View getView(AtlasTreeNode parent) {
        if (recyclerView == null)
            recyclerView = createRecyclerView(parent);
        return recyclerView;
    }

    /**
     * Package-private, default off, and shared by the scroll listener and setTrackScroll.
     */
    boolean trackScroll=false;

    public TreeView(@NonNull TreeNode root, @NonNull Context context, @NonNull BaseNodeViewFactory factory) {

        rootNode = root;
        // Runs before any list exists, so refresh does nothing here and only the node states set
        // by TreeHelper for level 0 take effect.
        setExpandLevel(0);
        this.context = context;
        viewFactory = factory;
        // A null factory throws IllegalArgumentException, so no TreeView is built without one.
        if (factory == null) {
            throw new IllegalArgumentException("You must assign a BaseNodeViewFactory!");
        }
    }

    @NonNull
    private RecyclerView createRecyclerView(AtlasTreeNode parent) {
        RecyclerView recyclerView = new RecyclerView(context);
        // With splitting disabled, a touch from several fingers is not split across different
        // rows.
        recyclerView.setMotionEventSplittingEnabled(false);
        // Change animations are switched off, so a rebound row updates in place instead of
        // cross-fading. The cast requires that whichever animator is set extends
        // SimpleItemAnimator.
        recyclerView.setItemAnimator(itemAnimator != null ? itemAnimator : new TreeItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        // The adapter gets the same root and factory plus the parent node, and setTreeView gives
        // it a reference back to this TreeView.
        adapter = new TreeViewAdapter(context,rootNode, viewFactory, parent);
        adapter.setTreeView(this);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener keeps one listener, replacing any set earlier.
        recyclerView.setOnScrollListener(scrollListener);
        return recyclerView;
    }

    /**
     * Before getView has run, the flag is dropped and null is returned.
     */
    public TreeViewAdapter setCheckable(boolean checkable) {
        if (adapter != null)
            adapter.setCheckable(checkable);
        return adapter;
    }


    /**
     * 刷新视图
     */
    public void refresh() {
        // Does nothing before getView. Afterwards it asks the adapter to rebuild its list from the
        // current node states, and each state-changing method below ends with this call.
        if (recyclerView != null) {
            TreeViewAdapter adapter = (TreeViewAdapter) recyclerView.getAdapter();
            adapter.refreshList();
        }
    }

    /**
     * 展开到 level
     *
     * @param level
     */
    public void setExpandLevel(int level) {
        TreeHelper.expandNodesToLevel(rootNode, level);
        refresh();
    }

    /**
     * 展开所有
     */
    public void expandAll() {
        // Passes true to TreeHelper.selectDescendants from the root; collapseAll passes false to
        // the same helper.
        TreeHelper.selectDescendants(rootNode, true);
        refresh();
    }

    /**
     * 展开一级包含其所有子节点
     */
    public void setLevelOneSelected(boolean select) {
        // Applies select to the nodes TreeHelper.selectNodesAtLevel finds at level 1.
        TreeHelper.selectNodesAtLevel(rootNode, select, 1);
        refresh();
    }

    /**
     * 全收起
     */
    public void collapseAll() {
        TreeHelper.selectDescendants(rootNode, false);
        refresh();
    }

    /**
     * Counts through TreeHelper from the root, so the result does not depend on the list having
     * been built.
     */
    public int getTotalSelectNum() {
        return TreeHelper.getTotalSelectNum(rootNode);
    }

    /**
     * Reads only the adapter's visible nodes, and only at levels 1 and 2. Returns null when the
     * adapter has no visible list, and needs getView to have run so that the adapter exists.
     */
    public String getSelectedJson(String allSelectedFlag) {
        List<TreeNode> nodes = adapter.getVisibleNodes();
        if (nodes == null)
            return null;
        JSONArray json = new JSONArray();
        try {
            for (int i = 0; i < nodes.size(); i++) {
                JSONObject jonsItem = new JSONObject();
                // total is the count a complete group needs: getTotal minus getUnSelectedTotal,
                // plus one for the node itself when it is selectable and selected. For example, a
                // total of 5 with 1 unselected and a selected, selectable node gives 5.
                if (nodes.get(i).getLevel() == 1) {
                    int selectedNum = nodes.get(i).getSelectNum();
                    int total;
                    if (((AtlasTreeNode) nodes.get(i)).canSelected()) {
                        if (nodes.get(i).isSelected())
                            total = nodes.get(i).getTotal() - nodes.get(i).getUnSelectedTotal() + 1;//自身也算一个需要选中的
                        else
                            total = nodes.get(i).getTotal() - nodes.get(i).getUnSelectedTotal();
                    } else
                        total = nodes.get(i).getTotal() - nodes.get(i).getUnSelectedTotal();
                    // A group with no selected children is skipped unless the node itself is
                    // selectable and selected.
                    if (selectedNum > 0 || ((AtlasTreeNode) nodes.get(i)).canSelected() && nodes.get(i).isSelected()) {
                        jonsItem.put("code", ((AtlasTreeNode) nodes.get(i)).getCode());
                        jonsItem.put("name", ((AtlasTreeNode) nodes.get(i)).getName());
                        jonsItem.put("type", ((AtlasTreeNode) nodes.get(i)).getType());
                    }else
                        continue;

                    if (nodes.get(i).isSelected())
                        jonsItem.put("isSelectedSelf", "1");
                    else
                        jonsItem.put("isSelectedSelf", "0");

                    // The all-children flag is "1" only when the count matches and the caller
                    // passed "1"; a selectedNum of 4 against a total of 5 gives "0".
                    if (selectedNum==total&&allSelectedFlag.equals("1"))
                        jonsItem.put("isSelectedAllChild", "1");
                    else
                        jonsItem.put("isSelectedAllChild", "0");
                    json.put(jonsItem);

                } else if (nodes.get(i).getLevel() == 2) {

                    // A level-2 node reads its parent's counts, with the total recomputed by the
                    // same rule as above.
                    int selectedNum = nodes.get(i).getParent().getSelectNum();

                    int total;
                    AtlasTreeNode parent=(AtlasTreeNode)nodes.get(i).getParent();

                    if (parent.canSelected()) {
                        if (parent.isSelected())
                            total = parent.getTotal() - parent.getUnSelectedTotal() + 1;//自身也算一个需要选中的
                        else
                            total = parent.getTotal() - parent.getUnSelectedTotal();
                    } else
                        total = parent.getTotal() - parent.getUnSelectedTotal();

                    // A selected child is listed on its own only when its parent is incomplete.
                    // When selectedNum equals total, the parent's entry covers the child and the
                    // child is left out.
                    if (total!=selectedNum&&((AtlasTreeNode) nodes.get(i)).canSelected() && nodes.get(i).isSelected()) {
                        jonsItem.put("code", ((AtlasTreeNode) nodes.get(i)).getCode());
                        jonsItem.put("name", ((AtlasTreeNode) nodes.get(i)).getName());
                        jonsItem.put("type", ((AtlasTreeNode) nodes.get(i)).getType());
                        jonsItem.put("isSelectedSelf", "1");
                        jonsItem.put("isSelectedAllChild", "0");
                        json.put(jonsItem);
                    }
                }

            }
        } catch (JSONException e) {
            // On failure, the array built up to that point is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * Sets the flag and builds the list through getView if needed, using dad for that first build.
     * It then applies expandOrCollapseRange to the rows visible now with the new flag, so the
     * current screen is handled without waiting for a scroll.
     */
    public void setTrackScroll(boolean trackScroll,AtlasTreeNode dad) {

        this.trackScroll=trackScroll;
        int[] positions = new int[2];
        RecyclerView recyclerView=(RecyclerView) getView(dad);
        WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();

        positions[0] = layoutManager.findFirstVisibleItemPosition();
        positions[1] = layoutManager.findLastVisibleItemPosition();
        adapter.expandOrCollapseRange(positions[0],positions[1], this.trackScroll);

    }


}
