/*
 * Maps a view type to a row binder: 0, 1 and 2 create the first-, second- and third-level binders,
 * each given the row view and context, and any other type yields null.
 */
package com.zaltario.treelibrary.treeviewlibrary;

import android.content.Context;
import android.view.View;

import com.zaltario.treelibrary.treeviewlibrary.base.BaseNodeViewBinder;
import com.zaltario.treelibrary.treeviewlibrary.base.BaseNodeViewFactory;

public class MyNodeViewFactory extends BaseNodeViewFactory {
    @Override
    public BaseNodeViewBinder createViewBinder(View view, int viewType, Context context) {
        switch (viewType) {
            case 0: {
                return new FirstLevelNodeViewBinder(view, context);
            }
            case 1: {
                return new SecondLevelNodeViewBinder(view, context);
            }
            case 2: {
                return new ThirdLevelNodeViewBinder(view,context);
            }
            default: {
                // Unknown types return null rather than throwing, so the caller gets no binder for
                // them.
                return null;
            }
        }
    }
}
