package com.zaltario.treelibrary.treeviewlibrary.base;

import android.view.View;

public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    /**
     * 获取节点的可选框view的Id。
     *
     * @return checkable view id。
     */
    public int getCheckableViewId() {
        // Defaults to 0, unlike the -1 defaults of the icon and expand ids below; subclasses
        // override these to supply real ids.
        return 0;
    }

    /**
     * 获取处于选中状态的图片。
     *
     * @return 处于选中状态的图片。
     */
    public int getCheckedIconId() {
        return -1;
    }

    /**
     * 获取处于自然状态的图片。
     *
     * @return 处于自然状态的图片。
     */
    public int getUncheckedIconId() {
        return -1;
    }

    /**
     * 获取节点的伸缩view的Id。
     *
     * @return expand view id。
     */
    public int getExpandViewId() {
        return -1;
    }
}
