/*
 * Binds a middle-level tree row: its title, a relations icon and a title click that opens
 * CompanyDetailActivity for company-type nodes, a wrapped list of label/value details, an
 * expand-state box, and two boxes for selecting the node and its group. bindNode resets every view
 * it touches on each call, so recycled rows carry no stale state. The checkable flag, canSelected
 * and getTotal decide which boxes appear. Callers can then change the group box between binds
 * through setGroupStatus and setGroupSelectVisible. The id getters report which views fill the
 * checked, unchecked and expand roles.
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

public class SecondLevelNodeViewBinder extends CheckableNodeViewBinder {
    TextView companyNameView;
    LinearLayout selectLayout;
    CheckBox groupSelectBox;    //控制group的选中，全部子项选中则group选中，至少一个子项选中则笛框，1/2，所有子项不可选，不显示
    CheckBox singleSelectBox;  //控制CompanyItem的选中状态，选中时显示符点类型，非圆点（可以多选或不选），不显示，不可选中。
    CheckBox expandStatusBox; //控制CompanyItem的点开状态。
    LinearLayout titleLayout;
    ImageView relationsIcon;
    LineBreakLayout detailLayout;

    Context context;
    /**
     * Read by bindNode and setGroupSelectVisible. Changing it through setCheckable does not touch
     * views that are already bound; it takes effect on the next of those calls.
     */
    private boolean checkable=true;

    public SecondLevelNodeViewBinder(View itemView, Context context) {
        super(itemView);
        this.context=context;

        groupSelectBox = (CheckBox) itemView.findViewById(R.id.iv_group_select);
        selectLayout = (LinearLayout) itemView.findViewById(R.id.layout_select);
        singleSelectBox = (CheckBox) itemView.findViewById(R.id.iv_single_select);
        expandStatusBox = (CheckBox) itemView.findViewById(R.id.iv_expand_status);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        relationsIcon = (ImageView) itemView.findViewById(R.id.iv_checkRelations);
        companyNameView = (TextView) itemView.findViewById(R.id.company_name);
        detailLayout = (LineBreakLayout) itemView.findViewById(R.id.layout_detail);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_level;
    }

    @Override
    public void bindNode(TreeNode item) {
        // The cast admits only AtlasTreeNode items. The final local lets the click listener
        // capture the node.
        final AtlasTreeNode atlasNode = (AtlasTreeNode) item;

        // getType must be non-null. Only "company" and "co" get the relations icon and a clickable
        // title. Other types have the listener cleared, so a recycled row cannot open the detail
        // of the node it showed before.
        if(atlasNode.getType().equals("company")||atlasNode.getType().equals("co")){
            relationsIcon.setVisibility(View.VISIBLE);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click copies name, code and type into an ItemEntity, sends it as
                            // the "bean" extra, and starts the activity from ViewManager's current
                            // activity rather than from this binder's context.
                            ItemEntity itemEntity=new ItemEntity();
                            itemEntity.setName(atlasNode.getName());
                            itemEntity.setCode(atlasNode.getCode());
                            itemEntity.setType(atlasNode.getType());
                            Intent intent_detail=new Intent();
                            intent_detail.setClass(ViewManager.getInstance().getCurrentActivity(), CompanyDetailActivity.class);
                            intent_detail.putExtra("bean",itemEntity);
                            ViewManager.getInstance().getCurrentActivity().startActivity(intent_detail);
                        }
                    });

        }else {
            relationsIcon.setVisibility(View.GONE);
            titleLayout.setOnClickListener(null);
        }
        companyNameView.setText(atlasNode.getName());

        // Cleared first because a recycled row still holds the labels of the node it showed
        // before.
        detailLayout.removeAllViews();
        if (atlasNode.getDetailList()!=null&&atlasNode.getDetailList().size()>0) {
            detailLayout.setVisibility(View.VISIBLE);
            LayoutInflater mInflater = LayoutInflater.from(context);
            for (int i = 0; i < atlasNode.getDetailList().size(); i++) {
                TextView temp_Item = (TextView) mInflater.inflate(R.layout.layout_labelitem_tv, null);
                // Each detail entry is an array read at index 1 as the label and index 2 as the
                // value. An entry whose label is null or empty is skipped, so the layout can be
                // VISIBLE yet hold no labels if every entry is skipped.
                if (!(atlasNode.getDetailList().get(i)[1] == null || atlasNode.getDetailList().get(i)[1].equals(""))) {
                    // Html.fromHtml renders the label, then a colon, then the value, each part in
                    // its own font colour.
                    temp_Item.setText(Html.fromHtml("<font color='#8C8C8C'>" + atlasNode.getDetailList().get(i)[1] + " </font>: <font color='#FF8634'>" + atlasNode.getDetailList().get(i)[2] + " </font>"));
                    detailLayout.addView(temp_Item);
                }
            }

        }else {
            detailLayout.setVisibility(View.GONE);
        }

        /**
         * 展开装似的更新
         */
        if(atlasNode.getTotal()>0){
            // Shown only when getTotal is above zero; a node with a total of 0 hides the box with
            // GONE.
            expandStatusBox.setVisibility(View.VISIBLE);
        }else {
            expandStatusBox.setVisibility(View.GONE);
        }
        // The checked state follows isExpanded on every bind, so a reused row does not keep the
        // previous node's expand state.
        if(item.isExpanded()) {
            expandStatusBox.setChecked(true);
        }else {
            expandStatusBox.setChecked(false);
        }

        /**
         * 对groupLayout是否显示作出更新（多选/单选）
         */

        if(checkable) {
            //控制组头并选
            singleSelectBox.setVisibility(View.VISIBLE);
            // canSelected picks the single box drawable. The group box visibility set in this
            // branch is then replaced by the total check below. For example, a selectable node
            // with getTotal 0 ends with the group box INVISIBLE.
            if (((AtlasTreeNode) item).canSelected()) {
                singleSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.single_checkbox_selector));
                groupSelectBox.setVisibility(View.VISIBLE);
            } else {
                singleSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ico_tupu_bukexuan_yuan));
                groupSelectBox.setVisibility(View.INVISIBLE);
            }
            //做个特殊处理，如果该组节点下面没有数据，不显示框
            if(item.getTotal()<=0){
                // INVISIBLE rather than GONE keeps the box's space in the row.
                groupSelectBox.setVisibility(View.INVISIBLE);
            }else {
                groupSelectBox.setVisibility(View.VISIBLE);
            }
        }else {
            // When not checkable, the single box is removed and the group box is hidden but still
            // takes space.
            singleSelectBox.setVisibility(View.GONE);
            groupSelectBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ALL, NONE and PART each pick a group box drawable. Any other case falls back to the NONE
     * drawable. status must be non-null because equals is called on it.
     */
    public void setGroupStatus(Status status){
        if (status.equals(Status.ALL)){
            groupSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ico_yixuan_fang));
        }else if(status.equals(Status.NONE)){
            groupSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ico_xuanzekuang));
        }else if(status.equals(Status.PART)){
            groupSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ico_selectpart));
        }else {
            groupSelectBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ico_xuanzekuang));
        }
    }

    /**
     * true sets the group box GONE and false sets it VISIBLE, but only while checkable. Otherwise
     * the box is INVISIBLE whatever is passed.
     */
    public void setGroupSelectVisible(boolean isGoneOrVisible){
       if (checkable) {
           if (isGoneOrVisible)
               groupSelectBox.setVisibility(View.GONE);
           else
               groupSelectBox.setVisibility(View.VISIBLE);
       }else
           groupSelectBox.setVisibility(View.INVISIBLE);

    }

    public void setCheckable(boolean checkable){
        this.checkable=checkable;
    }

    /**
     * The group box id is reported as the checked-icon id, and the single box id as the
     * unchecked-icon id.
     */
    @Override
    public int getCheckedIconId() {
        return R.id.iv_group_select;
    }

    @Override
    public int getUncheckedIconId() {
        return R.id.iv_single_select;
    }

    @Override
    public int getExpandViewId() {
        // layout_content is the view reported for expanding. The expand-status box is exposed
        // separately through getExpandStatusViewId, which overrides nothing.
        return R.id.layout_content;
    }


    public int getExpandStatusViewId() {
        return R.id.iv_expand_status;
    }

    /**
     * Three-state summary of a group's selection, turned into a drawable by setGroupStatus.
     */
    enum Status {
        NONE,
        ALL,
        PART
    }

}
