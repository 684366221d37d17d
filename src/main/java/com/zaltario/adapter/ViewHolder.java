/*
 * Holds a type label and a RecyclerView through plain getters and setters, with no logic of its
 * own.
 */
package com.zaltario.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

public final class ViewHolder {
    private TextView filter_type;
    private RecyclerView filter_recyclerView;

    public final TextView getFilter_type() {
        return this.filter_type;
    }

    public final void setFilter_type(TextView type) {
        this.filter_type = type;
    }

    public final RecyclerView getFilter_recyclerView() {
        return this.filter_recyclerView;
    }

    public final void setFilter_recyclerView(RecyclerView recycler) {
        this.filter_recyclerView = recycler;
    }
}
