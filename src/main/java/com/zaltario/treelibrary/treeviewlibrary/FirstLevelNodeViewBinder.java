/*
 * Binds a top-level tree row: it shows the node's relative name and shows the control-path button
 * only when the node carries a non-empty control link.
 */
package com.zaltario.treelibrary.treeviewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.treelibrary.treeviewlibrary.base.CheckableNodeViewBinder;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;

public class FirstLevelNodeViewBinder extends CheckableNodeViewBinder {
    TextView typeNameView;
    Context context = null;
    TextView controlPathView;

    public FirstLevelNodeViewBinder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        typeNameView = itemView.findViewById(R.id.frist_level_typename);
        controlPathView = itemView.findViewById(R.id.btn_control_path);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_first_level;
    }

    @Override
    public void bindNode(TreeNode item) {
        // Only AtlasTreeNode items may reach this binder, since any other TreeNode fails this cast
        // with a ClassCastException.
        final AtlasTreeNode atlasTreeNode = (AtlasTreeNode) item;
        typeNameView.setText(atlasTreeNode.getRelativedName());
        // A null or empty link sets the button GONE, so it takes no room in the row. Both branches
        // set visibility, so a recycled row never keeps the previous node's button state.
        if (atlasTreeNode.getControlLink() != null && !atlasTreeNode.getControlLink().equals(""))
            controlPathView.setVisibility(View.VISIBLE);
        else
            controlPathView.setVisibility(View.GONE);
    }

    /**
     * The id returned here is the same button whose visibility bindNode toggles.
     */
    @Override
    public int getCheckableViewId() {
        return R.id.btn_control_path;
    }

}
