/*
 * Abstract RecyclerView.ViewHolder for one tree row. Subclasses supply the row layout through
 * getLayoutId and fill the row from a TreeNode in bindNode. setTreeView stores the owning TreeView
 * in a protected field that subclasses can use.
 */
package com.zaltario.treelibrary.treeviewlibrary.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltario.treelibrary.treeviewlibrary.TreeView;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;

/**
 * 基础BaseNodeViewBinder。
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    /**
     * 树
     */
    protected TreeView treeView;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    /**
     * 获取this节点view的Id。
     *
     * @return Layout id
     */
    public abstract int getLayoutId();

    /**
     * 绑定节点。
     *
     * @param node 节点
     */
    public abstract void bindNode(TreeNode node);

    /**
     * 设置treeView。
     *
     * @param treeView treeView
     */
    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }
}
