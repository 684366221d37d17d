/*
 * Maps a flat run of positions onto groups, each made of a root title row followed by its child
 * rows. getItemViewType walks the root list and adds each root's child count plus one to decide
 * whether a position is a title. onCreateViewHolder inflates the head or content layout to match.
 * The two holder classes keep the title's name view and each child's icon and name views.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.CompanyRootEntity;
import com.example.uilibrary.R;

import java.util.ArrayList;

/**
 * 描述：债券信息中多级列表
 */
public class CompanyDetailMoreSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<CompanyRootEntity> mCompanyRootArrayList;
    private ArrayList<CompanyChildEntity> mCompanyChildArrayList;

    public CompanyDetailMoreSubAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        initData();
    }

    /**
     * Each pass overwrites the child list, so when the root list is non-empty it ends up holding
     * the last root's children.
     */
    private void initData() {
        if (mCompanyRootArrayList != null && mCompanyRootArrayList.size() > 0) {
            for (int i = 0; i < mCompanyRootArrayList.size(); i++) {
                mCompanyChildArrayList = mCompanyRootArrayList.get(i).getRoot_list();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each root takes a title row followed by its children, so position 0 is always a title and
        // the next title comes after the previous root's child count plus one. Without a root
        // list only position 0 is a title.
        int title = 0;
        // Example: roots with two children and one child put titles at 0 and 3. Position 2 stops
        // with title 3 and is an item, position 3 matches and is a title, and position 4 stops at
        // 5 and is an item.
        for (int i = 0; mCompanyRootArrayList != null && i < mCompanyRootArrayList.size() && title < position; i++) {
            title += mCompanyRootArrayList.get(i).getRoot_list().size() + 1;
        }
        return (position == title) ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the two types getItemViewType returns are handled; any other gets null.
        switch (viewType) {
            case TYPE_TITLE:
                holder = new CompanyRootViewHodler(inflater.inflate(R.layout.company_root_child_head_item, parent, false));
                break;
            case TYPE_ITEM:
                holder = new CompanyRootChildViewHodler(inflater.inflate(R.layout.company_root_child_content_item, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class CompanyRootViewHodler extends RecyclerView.ViewHolder {

        public TextView root_name;

        public CompanyRootViewHodler(View view) {
            super(view);
            root_name = (TextView) view.findViewById(R.id.company_root_name);
        }
    }

    public class CompanyRootChildViewHodler extends RecyclerView.ViewHolder {

        public ImageView child_icon;
        public TextView child_name;

        public CompanyRootChildViewHodler(View view) {
            super(view);
            child_icon = (ImageView) view.findViewById(R.id.company_root_child_icon);
            child_name = (TextView) view.findViewById(R.id.company_root_child_name);
        }
    }

}
