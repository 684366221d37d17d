/*
 * Generic RecyclerView adapter base that holds a List of T and inflates the single layout from
 * getLayoutId for every row. Subclasses draw rows by overriding one or both onBindItemHolder
 * hooks. Empty payloads go to the full-bind hook, and non-empty payloads go to the partial one.
 * The list-mutating methods change mDataList first and then issue the matching RecyclerView
 * notification.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltario.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Description: <BaseAdapter><br>
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    /**
     * setDataList and the add methods copy elements into this list, while getDataList hands out
     * the live list itself.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected Context mContext;
    private LayoutInflater mInflater;

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getLayoutId();

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, not from mContext.
        mInflater = LayoutInflater.from(parent.getContext());

        View itemView;
        itemView = mInflater.inflate(getLayoutId(), parent, false);

        return new SuperViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        View itemView = holder.itemView;

        // An empty payload list means a full rebind. A non-empty one comes from a partial update
        // such as notifyItemChanged(position, payload).
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    /**
     * Both hooks do nothing by default, so a subclass that overrides neither hook binds no data.
     */
    public void onBindItemHolder(SuperViewHolder holder, int position) {

    }

    public void onBindItemHolder(SuperViewHolder holder, int position,
                                 List<Object> payloads) {

    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * The list is cleared before copying, so a null collection leaves it empty when addAll throws
     * NullPointerException.
     */
    public void setDataList(Collection<T> list) {
        this.mDataList.clear();
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addBackAll(Collection<T> list) {
        int lastIndex = this.mDataList.size();
        // addAll returns false for an empty collection, so no refresh is issued in that case.
        if (this.mDataList.addAll(list)) {
            notifyDataSetChanged();
        }
    }

    public void addPreAll(Collection<T> list) {
        // Inserts the whole collection ahead of the existing items, keeping the collection's
        // order.
        if (this.mDataList.addAll(0, list)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 局部刷新指定位置的view
     */
    public void notifyDataChanged(int position) {
        notifyItemChanged(position);
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Rows after the gap are rebound so position-based content updates. For example, removing
        // index 2 of 5 leaves 4 items and rebinds 4 - 2 = 2 rows from index 2. Removing the last
        // item skips this because no rows follow it.
        if (position != getDataList().size()) {
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
