package com.zaltario.treelibrary.treeviewlibrary.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形图节点：层级、展开、选中状态，以及子节点的数量统计。
 * The root made by root() has level -1 and is never shown; its children are level 0.
 * total is the number of children the node has on the server (its children may not be loaded
 * yet), unSelectedTotal how many of them cannot be selected, and selectNum how many are selected
 * now.
 */
public class TreeNode implements Serializable {

    private Object value;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<>();
    private int level;
    private boolean expanded = false;
    private boolean selected = false;
    /** false hides the node: the adapter leaves its row unbound. */
    private boolean showing = true;

    protected int total = 0;
    protected int unSelectedTotal = 0;
    protected int selectNum = 0;

    public TreeNode(Object value) {
        this.value = value;
    }

    /** The invisible top of a tree. */
    public static TreeNode root() {
        TreeNode treeNode = new TreeNode(null);
        treeNode.setLevel(-1);
        return treeNode;
    }

    public Object getValue() {
        return value;
    }

    /** Appends child and makes this node its parent; the child's level is left as it is. */
    public void addChild(TreeNode child) {
        if (child == null) {
            return;
        }
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        child.parent = this;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return children != null && children.size() > 0;
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUnSelectedTotal() {
        return unSelectedTotal;
    }

    public void setUnSelectedTotal(int unSelectedTotal) {
        this.unSelectedTotal = unSelectedTotal;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
