/*
 * Renders one child entry of a company root in a tree list as a name and an icon, whose URL is the
 * base URL trimmed against the icon path followed by that path. A click branches on the parent
 * root's type. Relation-company roots open AtlasChildActivity, either with the matching tree node
 * from the topmost CompanyDetailActivity or, if that activity has no nodes, with a URL built from
 * user, token and the current company. Every other root opens CommenForCompanyActivity. Activities
 * are started from ViewManager's current activity.
 */
package com.zaltario.adapter.companydetailmoreitem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.CompanyRootEntity;
import com.example.uilibrary.R;
import com.zaltario.adapter.GridCompanyRootAdapter;
import com.zaltario.manager.ViewManager;
import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.AtlasChildActivity;
import com.zaltario.view.activity.CommenForCompanyActivity;
import com.zaltario.view.activity.CompanyDetailActivity;

import java.util.ArrayList;

public class CompanyChildItem extends TreeItem<CompanyChildEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.company_root_child_content_item;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder) {
        viewHolder.setText(R.id.company_root_child_name,data.getChild_name());

        if(!Functions.isBlank(data.getChild_icon())){
            String disUrl= StringUtils.trimPathTail(Constants.currentBaseUrl,data.getChild_icon())+data.getChild_icon();
            setImage(viewHolder,disUrl);
        }else{
            // Clearing the tag means a load still pending for an earlier URL on this recycled view
            // no longer matches, so it cannot replace the placeholder.
            viewHolder.itemView.setTag(R.id.company_root_child_icon,null);
            ((ImageView) viewHolder.getView(R.id.company_root_child_icon)).setImageResource(R.drawable.item_efefef);
        }
    }

    @Override
    public int getSpanSize() {
        // Each child takes a single span.
        return 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
        // No spacing beyond the superclass's offsets.
        super.getItemOffsets(outRect, layoutParams, position);
    }

    private void setImage(final ViewHolder viewHolder,final String icon_url){
        // The disk cache is off, so every bind fetches the icon again. The bitmap is set on the
        // holder when it arrives, if the holder is still bound to this path.
        viewHolder.itemView.setTag(R.id.company_root_child_icon,icon_url);
        ((ImageView) viewHolder.getView(R.id.company_root_child_icon)).setImageResource(R.drawable.item_efefef);
        // The load is tied to ViewManager's current activity, not to the view.
        Glide.with(ViewManager.getInstance().getCurrentActivity())
                .load(icon_url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(icon_url.equals(viewHolder.itemView.getTag(R.id.company_root_child_icon))){
                            viewHolder.setImageBitmap(R.id.company_root_child_icon,resource);
                        }
                    }
                });
    }

    @Override
    public void onClick(ViewHolder viewHolder) {
        super.onClick(viewHolder);
        Intent _intent=new Intent();
        // The parent item must hold a CompanyRootEntity, as it is cast here.
        CompanyRootEntity parentBean= (CompanyRootEntity) getParentItem().getData();
        // Roots whose type equals COMPANY_ROOT_TYPE[RELATION_COMPANY] open AtlasChildActivity. All
        // other roots open CommenForCompanyActivity.
        if(GridCompanyRootAdapter.COMPANY_ROOT_TYPE[GridCompanyRootAdapter.RELATION_COMPANY].equals(parentBean.getRoot_type())){

            AtlasTreeNode atlasTreeNode=null;

            // The loop does not stop at a match, so when several nodes share this child's type the
            // last one is sent, and every match gets the current company code and type as its
            // parent. With no match the param extra is null.
            ArrayList<AtlasTreeNode> treeNodes= CompanyDetailActivity.getTopInstance().getTreeNodes();
            if(treeNodes!=null&&treeNodes.size()>0){
                // pick the node whose relation type matches this child
                for(int i=0;i<treeNodes.size();i++){
                    if(this.data.getChild_type().equals(treeNodes.get(i).getRelativedType())){
                        atlasTreeNode=treeNodes.get(i);
                        if(atlasTreeNode!=null){
                            atlasTreeNode.setParentCode(CompanyDetailActivity.getTopInstance().getCurCompanyCode());
                            atlasTreeNode.setParentType(CompanyDetailActivity.getTopInstance().getCurCompanyType());
                        }
                    }
                }

                _intent.putExtra("param",atlasTreeNode);

            }else {
                // The URL is the base URL trimmed against the action path, then the action, then
                // user, token and the current company code and type as query parameters.
                String atlasurl= StringUtils.trimPathTail(Constants.currentBaseUrl,Constants.relationTypeAction)+ Constants.relationTypeAction+"user="+Constants.userId+"&token="+ Constants.userToken +
                        "&code="+ CompanyDetailActivity.getTopInstance().getCurCompanyCode() +"&type=" + CompanyDetailActivity.getTopInstance().getCurCompanyType();
                _intent.putExtra("frompager","companydetail");
                _intent.putExtra("url",atlasurl);
                _intent.putExtra("rootType",this.data.getChild_type());
                _intent.putExtra("rootName",this.data.getChild_name());
            }

            _intent.setClass(ViewManager.getInstance().getCurrentActivity(), AtlasChildActivity.class);
            // Set on both atlas paths.
            _intent.putExtra("canselect",true);
            ViewManager.getInstance().getCurrentActivity().startActivity(_intent);
        }else{
            // Other roots pass the whole parent root and this child's type, with frompager set to
            // html.
            CompanyChildEntity CompanyChildBean= this.data;
            _intent.putExtra("company_root_entity",parentBean);
            _intent.putExtra("currentType", CompanyChildBean.getChild_type());
            _intent.putExtra("frompager","html");
            _intent.setClass(ViewManager.getInstance().getCurrentActivity(), CommenForCompanyActivity.class);
            ViewManager.getInstance().getCurrentActivity().startActivity(_intent);
        }
    }
}
