/*
 * Builds one tree group per company root from a CompanyRootEntity. The last entry of
 * CompanyDetailMoreActivity's static root list, matched by root type, gets the footer layout and
 * no tree children; its children are instead listed by a nested RateRecordAdapter bound into the
 * footer's RecyclerView. Every other root uses the head layout and expands into CompanyChildItem
 * children built by ItemHelperFactory. The same footer test is repeated in initChildList,
 * getLayoutId and onBindViewHolder, so all three depend on that static list being filled before
 * the tree is built.
 */
package com.zaltario.adapter.companydetailmoreitem;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.common.utils.Functions;
import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.CompanyRootEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;
import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;
import com.zaltario.treelibrary.treerecyclerview.factory.ItemHelperFactory;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItemGroup;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.CommenForCompanyActivity;
import com.zaltario.view.activity.CompanyDetailMoreActivity;

import java.util.ArrayList;
import java.util.List;

public class CompanyRootItemParent extends TreeItemGroup<CompanyRootEntity> {

    @Override
    public List<TreeItem> initChildList(CompanyRootEntity bean) {

        // Only the last entry of this shared list matters here.
        ArrayList<CompanyRootEntity> mCompanyRootArrayList=CompanyDetailMoreActivity.mCompanyRootArrayList;

        // the last root is shown as a footer with its own list, so it has no tree children
        if(mCompanyRootArrayList!=null&&mCompanyRootArrayList.size()>0&&bean!=null){
            CompanyRootEntity idxEntity= mCompanyRootArrayList.get(mCompanyRootArrayList.size()-1);
            // Compared by root type, so any root sharing the last root's type is treated as the
            // footer.
            if(idxEntity.getRoot_type().equals(bean.getRoot_type())){
                // No tree children; the footer lists its children in its own nested RecyclerView.
                return null;
            }else{
                return ItemHelperFactory.createItems(bean.getRoot_list(), CompanyChildItem.class, this);
            }
        }else {
            // When the static list is empty or not loaded, every root gets tree children.
            return ItemHelperFactory.createItems(bean.getRoot_list(), CompanyChildItem.class, this);
        }

    }

    @Override
    public int getLayoutId() {
        // Same footer test as initChildList, so the footer layout goes with the missing tree
        // children.
        ArrayList<CompanyRootEntity> mCompanyRootArrayList=CompanyDetailMoreActivity.mCompanyRootArrayList;
        if(mCompanyRootArrayList!=null&&mCompanyRootArrayList.size()>0&&this.data!=null) {
            CompanyRootEntity idxEntity = mCompanyRootArrayList.get(mCompanyRootArrayList.size() - 1);
            if (idxEntity.getRoot_type().equals(this.data.getRoot_type())) {
                return R.layout.company_root_child_footer_item;
            }else{
                return R.layout.company_root_child_head_item;
            }
        }else {
            return R.layout.company_root_child_head_item;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        viewHolder.setText(R.id.company_root_name,this.data.getRoot_name());

        ArrayList<CompanyRootEntity> mCompanyRootArrayList=CompanyDetailMoreActivity.mCompanyRootArrayList;
        if(mCompanyRootArrayList!=null&&mCompanyRootArrayList.size()>0&&this.data!=null) {
            CompanyRootEntity idxEntity = mCompanyRootArrayList.get(mCompanyRootArrayList.size() - 1);
            if (idxEntity.getRoot_type().equals(this.data.getRoot_type())) {
                // A new adapter is made on each bind, holding the root's child list itself.
                RateRecordAdapter adapter = new RateRecordAdapter(ViewManager.getInstance().getCurrentActivity(),this.data.getRoot_list());
                viewHolder.setAdapter(R.id.child_recyclerview,adapter);
            }
        }
    }

    /**
     * Lists the footer root's children, each row showing name and icon and opening
     * CommenForCompanyActivity for that root on tap.
     */
    public class RateRecordAdapter extends RecyclerView.Adapter<RateRecordAdapter.RateRecordViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;
        /**
         * Replaced by the constructor's argument, which may be null; getItemCount then reports 0.
         */
        private ArrayList<CompanyChildEntity> companyChildList = new ArrayList();

        public RateRecordAdapter(Context context,ArrayList<CompanyChildEntity> datas) {
            mContext  = context;
            inflater  = LayoutInflater.from(mContext);
            companyChildList=datas;

        }

        @Override
        public RateRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RateRecordViewHolder(inflater.inflate(R.layout.company_root_child_content_item,parent,false));
        }

        @Override
        public void onBindViewHolder(RateRecordViewHolder holder, int position) {
            final CompanyChildEntity companyChildEntity=  companyChildList.get(position);

            // Null entries skip the name and icon updates.
            if(companyChildEntity!=null){
                holder.child_name.setText(companyChildEntity.getChild_name());

                // A blank icon path puts back the layout's placeholder in place of any image the
                // recycled view already had.
                if(!Functions.isBlank(companyChildEntity.getChild_icon())){
                      String disUrl=StringUtils.trimPathTail(Constants.currentBaseUrl,companyChildEntity.getChild_icon())+companyChildEntity.getChild_icon();
                      setImage(holder.child_icon,disUrl);
                }else{
                      holder.child_icon.setImageResource(R.drawable.item_efefef);
                }
            }

            // Set on every bind so the captured entity matches the row's current position.
            holder.child_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent _intent=new Intent();
                    // Passes the footer's own root entity with the same extras as the non-relation
                    // branch of CompanyChildItem.onClick.
                    _intent.putExtra("company_root_entity", CompanyRootItemParent.this.data);
                    _intent.putExtra("currentType", companyChildEntity.getChild_type());
                    _intent.putExtra("frompager","html");
                    _intent.setClass(ViewManager.getInstance().getCurrentActivity(), CommenForCompanyActivity.class);
                    ViewManager.getInstance().getCurrentActivity().startActivity(_intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return companyChildList ==null?0: companyChildList.size();
        }

        public class RateRecordViewHolder  extends RecyclerView.ViewHolder {
            public  TextView child_name;
            public  ImageView child_icon;
            public LinearLayout child_layout;

            public RateRecordViewHolder(View itemView) {
                super(itemView);
                child_name = (TextView) itemView.findViewById(R.id.company_root_child_name);
                child_icon = (ImageView) itemView.findViewById(R.id.company_root_child_icon);
                child_layout = (LinearLayout) itemView.findViewById(R.id.company_root_child_layout);
            }
        }
    }

    /**
     * The disk cache is off and the bitmap goes into the given ImageView once loaded. The load is
     * tied to the view, so a recycled view's earlier load is cancelled and never lands on it.
     */
    private void setImage(final ImageView imageView,String icon_url){
        Glide.with(ViewManager.getInstance().getCurrentActivity())
                .load(icon_url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.item_efefef)
                .into(new BitmapImageViewTarget(imageView));
    }
}
