/*
 * Shows a tree of nodes in a RecyclerView by flattening the expanded part of the tree into a list
 * of visible rows. Each row's view type is its node level, which the factory uses to pick a binder
 * for first-, second- or third-level rows. Binding wires each row's checkboxes and buttons to
 * selection and expand changes. Each change updates the nodes, refreshes the affected rows, and
 * posts EventBus events carrying the tree view's total selected count. The TreeView should be set
 * before holders are created, and a control listener before first-level rows are clicked.
 */
package com.zaltario.treelibrary.treeviewlibrary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zaltario.interfaces.eventbus.TreeViewRereshEvent;
import com.zaltario.interfaces.eventbus.TuPuItemsChangedEvent;
import com.zaltario.treelibrary.treeviewlibrary.base.BaseNodeViewBinder;
import com.zaltario.treelibrary.treeviewlibrary.base.BaseNodeViewFactory;
import com.zaltario.treelibrary.treeviewlibrary.base.CheckableNodeViewBinder;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;
import com.zaltario.treelibrary.treeviewlibrary.helper.TreeHelper;
import com.zaltario.view.Dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TreeViewAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Builds a binder per view type. It is asked twice per holder: once for the layout id and once
     * with the real view.
     */
    private BaseNodeViewFactory nodeViewFactory;
    private TreeNode rootNode;
    /**
     * Extra root whose string settings control group-select visibility and the direction hint on
     * third-level rows.
     */
    private AtlasTreeNode atlasRootNode;
    private TreeView treeView;
    /**
     * Throwaway view, used only so the factory can build a binder whose layout id can be read
     * before a real view exists.
     */
    private View placeholderView;
    /**
     * Flattened rows in display order. Positions in this list are adapter positions, so it must be
     * rebuilt whenever expansion changes.
     */
    private List<TreeNode> visibleNodes;
    private LoadingDialog loadingDialog;

    /**
     * Defaults to true. When false, the checkboxes of second- and third-level rows are hidden at
     * bind time.
     */
    private boolean checkable = true;

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public List<TreeNode> getVisibleNodes() {
        return visibleNodes;
    }

    public TreeViewAdapter(Context context, TreeNode treeNode, @NonNull BaseNodeViewFactory factory, AtlasTreeNode atlasRoot) {
        this.context = context;
        this.rootNode = treeNode;
        this.nodeViewFactory = factory;
        this.atlasRootNode = atlasRoot;

        this.placeholderView = new View(context);

        visibleNodes = new ArrayList<>();
        loadingDialog = new LoadingDialog(context);
        rebuildVisibleNodes();
    }

    /**
     * Clears and refills the list in place, so callers holding the list from getVisibleNodes see
     * the new rows. The root itself is never a row; only its descendants are.
     */
    private void rebuildVisibleNodes() {
        visibleNodes.clear();
        List<TreeNode> children = rootNode.getChildren();
        for (TreeNode node : children) {
            collectVisibleNodes(visibleNodes, node);
        }
    }

    /**
     * Depth-first pre-order walk. A node is added before its children, so an expanded node is
     * followed by its whole visible subtree. A collapsed node or a leaf adds only itself.
     */
    private void collectVisibleNodes(List<TreeNode> result, TreeNode node) {
        result.add(node);
        if (!node.hasChild()) {
            return;
        }

        if (!node.isExpanded()) {
            return;
        }

        List<TreeNode> children = node.getChildren();
        for (TreeNode child : children) {
            collectVisibleNodes(result, child);
        }
    }

    /**
     * The level doubles as the view type, so rows of each level get their own binder type and
     * recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        TreeNode node = visibleNodes.get(position);
        return node.getLevel();
    }

    /**
     * The first binder exists only to report getLayoutId(). The item view is then inflated with
     * the parent's layout params, without being attached, and a second binder wraps it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNodeViewBinder viewHolder = nodeViewFactory.createViewBinder(placeholderView, viewType, context);

        View view = LayoutInflater.from(context).inflate(viewHolder.getLayoutId(), parent, false);
        viewHolder = nodeViewFactory.createViewBinder(view, viewType, context);

        viewHolder.setTreeView(treeView);
        return viewHolder;
    }

    /**
     * Click listeners capture node, and on second-level rows also selectNum, at bind time. A click
     * therefore acts on the state shown when the row was last bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        TreeNode node = visibleNodes.get(position);

        // For hidden nodes no listener is set and bindNode is not called.
        if (!node.isShowing()) { // 需要隐藏的直接返回
            return;
        }


        BaseNodeViewBinder viewBinder = (BaseNodeViewBinder) holder;

        // First-level rows only forward a click on their checkable view to controlClickListener.
        // The node must be an AtlasTreeNode, and the listener must have been set.
        if (viewBinder instanceof FirstLevelNodeViewBinder) {
            int checkedViewId = ((CheckableNodeViewBinder) holder).getCheckableViewId();
            View curtail = itemView.findViewById(checkedViewId);
            if (curtail != null) {
                curtail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AtlasTreeNode atlasTreeNode = (AtlasTreeNode) node;
                        controlClickListener.controlListener(atlasTreeNode);

                    }
                });
            }

        }
        // SecondLevel
        if (viewBinder instanceof SecondLevelNodeViewBinder) {
            SecondLevelNodeViewBinder groupViewBinder = (SecondLevelNodeViewBinder) viewBinder;

            groupViewBinder.setCheckable(checkable);

            int expandStatusViewId = ((SecondLevelNodeViewBinder) holder).getExpandStatusViewId();
            View expandStatusView = itemView.findViewById(expandStatusViewId);

            int checkedViewId = ((CheckableNodeViewBinder) holder).getCheckedIconId();
            int unCheckedViewId = ((CheckableNodeViewBinder) holder).getUncheckedIconId();
            int expandViewId = ((CheckableNodeViewBinder) holder).getExpandViewId();

            final View checkedView = itemView.findViewById(checkedViewId);
            final View unCheckedView = itemView.findViewById(unCheckedViewId);
            itemView.findViewById(expandViewId);

            // Checking the expand box expands the node and unchecking collapses it. This listener
            // does not rebuild the visible list itself.
            if (expandStatusView != null && expandStatusView instanceof CheckBox) {
                expandStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) view;
                        boolean isChecked = checkBox.isChecked();
                        if (isChecked) {
                            ((AtlasTreeNode) node).expandNode();
                        } else {
                            ((AtlasTreeNode) node).collapseNode();
                        }
                    }
                });

            }


            if (checkedView != null && checkedView instanceof CheckBox) {
                if (!checkable) {
                    checkedView.setVisibility(View.GONE);
                }
                CheckBox checkBox = (CheckBox) checkedView;

                // Derived group status, for example with total 5 and 1 unselected. If the node
                // itself can be selected, selectNumFact is 5 + 1 - 1 = 5, otherwise 4. With the
                // first value, selectNum 0 gives NONE, 3 gives PART, and 5 or more gives ALL.
                final int selectNum = node.getSelectNum();
                int childNum = node.getTotal();
                int unselectNum = node.getUnSelectedTotal();
                final SecondLevelNodeViewBinder.Status status;

                int selectNumFact;
                if (((AtlasTreeNode) node).canSelected()) {
                    selectNumFact = childNum + 1 - unselectNum;
                } else {
                    selectNumFact = childNum - unselectNum;

                }

                if (selectNum == 0) {
                    status = SecondLevelNodeViewBinder.Status.NONE;
                } else if (selectNum > 0 && selectNum < selectNumFact) {
                    status = SecondLevelNodeViewBinder.Status.PART;
                } else {
                    status = SecondLevelNodeViewBinder.Status.ALL;
                }
                groupViewBinder.setGroupStatus(status);

                final int finalSelectNumFact = selectNumFact;
                // A click on NONE or PART selects every descendant, and a click on ALL clears
                // them. refreshList then rebinds every row so all counts are recomputed.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectNum == 0) {
                            TreeHelper.selectDescendants(node, true);

                        } else if (selectNum > 0 && selectNum < finalSelectNumFact) {
                            TreeHelper.selectDescendants(node, true);
                        } else {
                            TreeHelper.selectDescendants(node, false);
                        }

                        refreshList();

                        EventBus.getDefault().post(new TuPuItemsChangedEvent(treeView.getTotalSelectNum()));
                    }
                });
            }

            if (unCheckedView != null && unCheckedView instanceof CheckBox) {
                if (!checkable) {
                    unCheckedView.setVisibility(View.GONE);
                }
                CheckBox checkBox = (CheckBox) unCheckedView;

                checkBox.setChecked(node.isSelected());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nodes that cannot be selected ignore the click, although the checkbox
                        // has already toggled visually.
                        if (((AtlasTreeNode) node).canSelected()) {
                            boolean isSelected = checkBox.isChecked();
                            setNodeSelected(isSelected, node);

                            EventBus.getDefault().post(new TuPuItemsChangedEvent(treeView.getTotalSelectNum()));

                        }
                    }
                });

            }


            // 组选按钮
            if (atlasRootNode != null && atlasRootNode.getRelativedChild() != null && atlasRootNode.getRelativedChild().equals("0")) {
                groupViewBinder.setGroupSelectVisible(true);
            } else {
                groupViewBinder.setGroupSelectVisible(false);

            }


        }


        // ThirdLevel
        if (viewBinder instanceof ThirdLevelNodeViewBinder) {
            ThirdLevelNodeViewBinder thirdLevelNodeViewBind = (ThirdLevelNodeViewBinder) viewBinder;

            thirdLevelNodeViewBind.setCheckable(checkable);

            int checkedViewId = ((CheckableNodeViewBinder) holder).getUncheckedIconId();
            int expandViewId = ((CheckableNodeViewBinder) holder).getExpandViewId();

            final View unCheckedView = itemView.findViewById(checkedViewId);
            itemView.findViewById(expandViewId);

            // 方向提示
            if (atlasRootNode.getRelativedtip().equals("up")) {
                thirdLevelNodeViewBind.setDirectorIndicator(ThirdLevelNodeViewBinder.DIRECTOR.up);
            } else if (atlasRootNode.getRelativedtip().equals("down")) {
                thirdLevelNodeViewBind.setDirectorIndicator(ThirdLevelNodeViewBinder.DIRECTOR.down);

            }

            if (unCheckedView != null && unCheckedView instanceof CheckBox) {
                if (!checkable) {
                    unCheckedView.setVisibility(View.GONE);
                }
                CheckBox checkBox = (CheckBox) unCheckedView;
                checkBox.setChecked(node.isSelected());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (((AtlasTreeNode) node).canSelected()) {
                            boolean isSelected = checkBox.isChecked();
                            setNodeSelected(isSelected, node);

                            EventBus.getDefault().post(new TuPuItemsChangedEvent(treeView.getTotalSelectNum()));

                        }
                    }
                });


            }

        }

        // Runs for every shown row after the level-specific wiring, so bindNode sees checkable and
        // status already set.
        viewBinder.bindNode(node);
    }


    /**
     * Updates the node, notifies its row if it is visible, then propagates the change to ancestor
     * counts and refreshes the related range.
     */
    public void setNodeSelected(boolean isSelected, TreeNode node) {
        node.setSelected(isSelected);
        int index = visibleNodes.indexOf(node);
        if (index != -1 && visibleNodes.size() > 0) {
            // RecyclerView takes a start position and an item count, so this notifies index + 1
            // rows starting at index.
            notifyItemRangeChanged(index, index + 1);
        }
        updateSelectionState(node, isSelected);
    }

    /**
     * Parent select counts are updated before any rows are notified. Rows then rebind with the new
     * totals.
     */
    private void updateSelectionState(TreeNode node, boolean isSelected) {
        TreeHelper.updateParentSelectNum(node, isSelected);
        int element = node.getLevel();

        // For a level-1 node the range starts at its own row and covers total + 1 rows. For a
        // level-2 node it starts at the parent's row and uses the parent's total. Other levels
        // notify nothing beyond the ancestor count update.
        if (element == 1) {
            int startOne = visibleNodes.indexOf(node);
            int end = node.getTotal();
            notifyItemRangeChanged(startOne, end + 1);
        } else if (element == 2) {
            int start = visibleNodes.indexOf(node.getParent());
            int end = node.getParent().getTotal();
            notifyItemRangeChanged(start, end + 1);
        }
    }

    @Override
    public int getItemCount() {
        return visibleNodes == null ? 0 : visibleNodes.size();
    }


    /**
     * Full rebuild plus notifyDataSetChanged. This is the path to use after any expand, collapse
     * or bulk selection that changes which rows exist.
     */
    public void refreshList() {
        rebuildVisibleNodes();
        notifyDataSetChanged();
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * Receives clicks from first-level rows. It is public and can also be assigned directly.
     */
    public ControlclickListenter controlClickListener;

    public interface ControlclickListenter {
        void controlListener(AtlasTreeNode node);
    }

    public void setControlClickListener(ControlclickListenter controlClickListener) {
        this.controlClickListener = controlClickListener;

    }


    /**
     * With expand true, it collects rows from offsetFrom to offsetTo inclusive and expands any
     * that are collapsed. Nothing is collected unless 0 <= offsetFrom < offsetTo < size. For
     * example, from 2 to 4 with 6 rows expands rows 2, 3 and 4. With expand false, every visible
     * node above level 0 is marked collapsed and a refresh event is posted; the adapter's list is
     * not rebuilt here.
     */
    public void expandOrCollapseRange(int offsetFrom, int offsetTo, boolean expand) {
        if (visibleNodes == null) {
            return;
        }
        if (expand) {
            List<AtlasTreeNode> currentDisPlayChildren = new ArrayList<>();
            if (offsetFrom < offsetTo && offsetFrom >= 0) {
                int minPos = offsetFrom;
                int maxPos = offsetTo;
                while (minPos <= maxPos) {
                    if (offsetTo < visibleNodes.size()) {
                        // Rows are cast to AtlasTreeNode, so every visible node in the range must
                        // be one.
                        AtlasTreeNode childNode = (AtlasTreeNode) visibleNodes.get(minPos);
                        currentDisPlayChildren.add(childNode);


                    }
                    minPos++;
                }
            }

            for (int i = 0; i < currentDisPlayChildren.size(); i++) {
                if (expand) {
                    if (!currentDisPlayChildren.get(i).isExpanded()) {
                        currentDisPlayChildren.get(i).expandNode();
                    }
                } else {
                    if (currentDisPlayChildren.get(i).isExpanded()) {
                        currentDisPlayChildren.get(i).collapseNode();

                    }
                }
            }
        } else {
            for (int i = 0; i < visibleNodes.size(); i++) {
                if (visibleNodes.get(i).getLevel() != 0) {
                    visibleNodes.get(i).setExpanded(expand);
                }
            }
            // The list is left stale after the flags change, so a listener for this event is
            // expected to trigger the rebuild.
            EventBus.getDefault().post(new TreeViewRereshEvent());

        }
    }

}
