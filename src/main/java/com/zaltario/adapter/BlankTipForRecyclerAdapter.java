/*
 * Shows a placeholder row in a RecyclerView as a trailing row after the data. Every row uses the
 * same view type, the current value of type, so setType switches the layout of all rows together.
 * Types 0 to 2 have their own layouts, and any other value falls back to the group-editor layout.
 * Rows are never bound to data.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmeto.model.MonitorNewsBean;
import com.example.uilibrary.R;
import com.zaltario.viewmodel.GroupSubDetailViewModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Description:空白提示界面的适配器
 */
@Deprecated
public class BlankTipForRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until clear or setData runs, and getItemCount treats null as no data.
     */
    private ArrayList<MonitorNewsBean> mDataList=null;

    //界面类型，决定加载的布局
    private int type=0;
    private Context mContext;
    private LayoutInflater inflater;
    public View view;
    public GroupSubDetailViewModel viewModel;
    public BlankTipForRecyclerAdapter(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置不同的布局
     * @param type
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }
    public int getType() {
        return type;
    }
    /**
     * Throws while the list is null, or when position is outside it.
     */
    public MonitorNewsBean getData(int position) {
        return mDataList.get(position);
    }
    public ArrayList<MonitorNewsBean> getDataList() {
        return mDataList;
    }

    /**
     * Creates the list first when it is null, so after clear the adapter shows exactly one
     * placeholder row.
     */
    public void clear() {
        if(mDataList==null){
            mDataList=new ArrayList<>();
        }
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty collection is ignored and the previous data stays. Any other collection must
     * be an ArrayList, or the cast throws ClassCastException.
     */
    public void setData(Collection<MonitorNewsBean> collection){
        if (collection == null || collection.size() == 0) return;
        mDataList = (ArrayList<MonitorNewsBean>) collection;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            return new BlankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_blanktip_monitor, parent, false));
        }else if(viewType == 1){
            return new BlankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_blanktip_no_net, parent, false));
        }else if(viewType == 2){
            return new BlankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_blanktip_house, parent, false));
        }
        // Reached for any viewType other than 0, 1 or 2.
        return new BlankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_blanktip_groupeditor, parent, false));
    }

    /**
     * The views are left as inflated, so a placeholder shows only what its layout defines.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlankViewHolder impl = (BlankViewHolder) holder;
    }

    /**
     * Always one more than the data size: with no list it is 1, and with 3 beans it is 4.
     */
    @Override
    public int getItemCount() {
        if(mDataList==null){
            return 1;
        }
        return mDataList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_nodata;

        public BlankViewHolder(View view) {
            super(view);
        }
    }



}
