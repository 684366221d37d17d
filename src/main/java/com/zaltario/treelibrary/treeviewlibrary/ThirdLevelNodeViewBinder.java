/*
 * Binds a leaf-level tree row with the same title, company click-through and detail labels as the
 * second level. In place of the group and expand boxes it has a single selection box and a
 * direction indicator. bindNode resets every view it touches, so recycled rows keep no earlier
 * node's state. setCheckable changes the flag read on the next bind, and setDirectorIndicator
 * swaps the indicator image whenever it is called.
 */
package com.zaltario.treelibrary.treeviewlibrary;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeto.model.ItemEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;
import com.zaltario.treelibrary.treeviewlibrary.base.CheckableNodeViewBinder;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;
import com.zaltario.treelibrary.treeviewlibrary.widget.LineBreakLayout;
import com.zaltario.view.activity.CompanyDetailActivity;

public class ThirdLevelNodeViewBinder extends CheckableNodeViewBinder {
    LinearLayout selectLayout;
    ImageView indicatorView;
    CheckBox singleSelectBox;
    LinearLayout titleLayout;
    ImageView relationsIcon;
    TextView companyNameView;
    LineBreakLayout detailLayout;

    Context context;
    /**
     * Defaults to true. It is read only in bindNode, so setCheckable affects the next bind and not
     * the current views.
     */
    private boolean checkable = true;

    public ThirdLevelNodeViewBinder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        selectLayout = (LinearLayout) itemView.findViewById(R.id.layout_select);
        indicatorView = (ImageView) itemView.findViewById(R.id.iv_indictor_select);
        singleSelectBox = (CheckBox) itemView.findViewById(R.id.iv_single_select);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        relationsIcon = (ImageView) itemView.findViewById(R.id.iv_checkRelations);
        companyNameView = (TextView) itemView.findViewById(R.id.company_name);
        detailLayout = (LineBreakLayout) itemView.findViewById(R.id.layout_detail);
    }

    /**
     * Only the unchecked-icon id is reported here, pointing at the single box; unlike the second
     * level, no checked-icon id is overridden.
     */
    @Override
    public int getUncheckedIconId() {
        return R.id.iv_single_select;
    }

    @Override
    public int getExpandViewId() {
        return R.id.layout_content;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_third_level;
    }

    @Override
    public void bindNode(TreeNode item) {
        // Only AtlasTreeNode items are accepted. The final local lets the click listener capture
        // the node.
        final AtlasTreeNode atlasNode = (AtlasTreeNode) item;

        // getType must be non-null. Company types ("company" or "co") get the icon and the detail
        // click. The else branch clears the listener, so a reused row loses the previous node's
        // click.
        if (atlasNode.getType().equals("company") || atlasNode.getType().equals("co")) {
            relationsIcon.setVisibility(View.VISIBLE);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemEntity itemEntity = new ItemEntity();
                    itemEntity.setName(atlasNode.getName());
                    itemEntity.setCode(atlasNode.getCode());
                    itemEntity.setType(atlasNode.getType());
                    Intent intent_detail = new Intent();
                    // The activity is started from ViewManager's current activity, with name, code
                    // and type sent in an ItemEntity under the "bean" extra.
                    intent_detail.setClass(ViewManager.getInstance().getCurrentActivity(), CompanyDetailActivity.class);
                    intent_detail.putExtra("bean", itemEntity);
                    ViewManager.getInstance().getCurrentActivity().startActivity(intent_detail);
                }
            });

        } else {
            relationsIcon.setVisibility(View.GONE);
            titleLayout.setOnClickListener(null);
        }
        companyNameView.setText(atlasNode.getName());

        // Cleared before filling, since the row may be reused from another node.
        detailLayout.removeAllViews();
        if (atlasNode.getDetailList() != null && atlasNode.getDetailList().size() > 0) {
            detailLayout.setVisibility(View.VISIBLE);
            LayoutInflater mInflater = LayoutInflater.from(context);
            for (int i = 0; i < atlasNode.getDetailList().size(); i++) {
                TextView temp_Item = (TextView) mInflater.inflate(R.layout.layout_labelitem_tv, null);
                // Index 1 of each entry is the label and index 2 the value. Entries with a null or
                // empty label add no view.
                if (!(atlasNode.getDetailList().get(i)[1] == null || atlasNode.getDetailList().get(i)[1].equals(""))) {
                    temp_Item.setText(Html.fromHtml("<font color='#8C8C8C'>" + atlasNode.getDetailList().get(i)[1] + "</font>: <font color='#FF8634'> " + atlasNode.getDetailList().get(i)[2] + "</font>"));
                    detailLayout.addView(temp_Item);
                }
            }

        } else {
            // A null or empty list hides the layout. The non-empty branch shows it again.
            detailLayout.setVisibility(View.GONE);
        }


        if (checkable) {
            singleSelectBox.setVisibility(View.VISIBLE);
            //控制组头并选
            if (((AtlasTreeNode) item).canSelected()) {
                // canSelected only chooses which drawable the box shows; while checkable, the box
                // stays visible either way.
                singleSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.single_checkbox_selector));
            } else {
                singleSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ico_tupu_bukexuan_yuan));
            }
        } else {
            // Not checkable removes the single box; the checkable branch shows it and swaps its drawable.
            singleSelectBox.setVisibility(View.GONE);
        }
    }

    /**
     * up shows one image, and down shows the other. director must be non-null.
     */
    public void setDirectorIndicator(DIRECTOR director) {
        if (director.equals(DIRECTOR.up)) {
            indicatorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sup_shareholder));
        } else {
            indicatorView.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_xiajitouzi));
        }
    }


    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Direction values read by setDirectorIndicator.
     */
    enum DIRECTOR {
        up,
        down
    }



}
