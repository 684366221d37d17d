/*
 * Shows one filter's options as a horizontal RecyclerView row whose first item is the filter's
 * name as a plain, unclickable label, with at most one option highlighted. The constructor builds
 * the display list and a selection map that starts on the first option. Binding and clicks both
 * write the highlighted option into selected as a type, label and value triple. A click also posts
 * TuPuFiltersChanged and then rebinds every item, and getSelectedCondition hands out that triple.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.TuPuFiltersChanged;
import com.zaltario.treelibrary.treeviewlibrary.entity.FilterBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FilterConditionAdapter extends RecyclerView.Adapter<FilterConditionAdapter.FilterConditionViewHolder> {

    private FilterBean filterBean = null;
    private Context mContext = null;
    private ArrayList<String[]> filterStr = null;
    /**
     * Keyed by display index, with one entry per filterStr entry; index 0 is the header and is
     * always false.
     */
    private HashMap<Integer, Boolean> statusMaps = null;

    /**
     * Holds the filter type and the option's label and value; its entries stay null until a
     * selected option is bound or clicked.
     */
    private String[] selected = new String[3];

    public FilterConditionAdapter(Context mContext, FilterBean filterBean) {
        this.mContext = mContext;
        this.filterBean = filterBean;

        // The header {name, type} goes into the cloned list, so options start at index 1 and the
        // bean's own list is not shifted.
        filterStr = (ArrayList<String[]>) filterBean.getSelectList().clone();
        filterStr.add(0, new String[]{filterBean.getName(), filterBean.getType()});

        statusMaps = new HashMap<>();
        for (int i = 0; i < filterStr.size(); i++) {
            // Index 1, the first option, starts selected; if the bean has no options, only the
            // header exists and nothing is selected.
            if (i == 1) {
                statusMaps.put(i, true);
            } else {
                statusMaps.put(i, false);
            }
        }
    }

    @Override
    public FilterConditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterConditionViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterConditionViewHolder holder, final int position) {
        holder.filterName.setText(filterStr.get(position)[0]);

        // The header is drawn as a small plain label, with no background and font_11.
        if (position == 0) {
            holder.filterName.setBackground(null);
            holder.filterName.setTextColor(mContext.getResources().getColor(R.color.color_text_drag_tip));
            holder.filterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_11));
        } else {
            if (statusMaps.get(position)) {
                // Binding the selected option records it, so getSelectedCondition returns the
                // default before any click.
                selected[0] = filterBean.getType();
                selected[1] = filterStr.get(position)[0];
                selected[2] = filterStr.get(position)[1];
                holder.filterName.setBackground(mContext.getResources().getDrawable(R.drawable.shape_atlas_filter_stroke));
                holder.filterName.setTextColor(mContext.getResources().getColor(R.color.color_blue_tv));
            } else {
                holder.filterName.setBackground(null);
                holder.filterName.setTextColor(mContext.getResources().getColor(R.color.color_text_ins));
            }
            holder.filterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_12));
        }
        holder.filterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header are ignored; for an option, the loop clears every other entry
                // so only one stays true.
                if (position == 0) return;
                for (int i = 0; i < statusMaps.size(); i++) {
                    if (i == position) {
                        statusMaps.put(i, true);
                        selected[0] = filterBean.getType();
                        selected[1] = filterStr.get(position)[0];
                        selected[2] = filterStr.get(position)[1];
                    } else {
                        statusMaps.put(i,false);
                    }
                }

                // selected has already been updated when the event is posted; notifyDataSetChanged
                // then redraws the highlight.
                EventBus.getDefault().post(new TuPuFiltersChanged());
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return filterStr == null ? 0 : filterStr.size();
    }

    public class FilterConditionViewHolder extends RecyclerView.ViewHolder {

        public TextView filterName;

        public FilterConditionViewHolder(View itemView) {
            super(itemView);

            filterName = (TextView) itemView.findViewById(R.id.filtername);
        }
    }

    /**
     * Returns the same array each time, so later clicks and binds overwrite what a caller holds.
     */
    public String[] getSelectedCondition() {
        return selected;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
