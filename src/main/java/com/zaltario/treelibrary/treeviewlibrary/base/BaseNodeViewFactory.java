package com.zaltario.treelibrary.treeviewlibrary.base;

import android.content.Context;
import android.view.View;

/**
 * 基础BaseNodeViewFactory。
 */

public abstract class BaseNodeViewFactory {

    /**
     * 获取ViewBinder对象。
     *
     * @return 节点ViewBinder对象。
     */
    public abstract BaseNodeViewBinder createViewBinder(View view, int level, Context context);
}
