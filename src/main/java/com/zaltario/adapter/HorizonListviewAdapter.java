/*
 * Drives a horizontal filter row. The first cell is a header built from the filter's name and
 * type, and the remaining cells are the filter's options. statusMaps keeps a single selected
 * position, which starts at the first option. The selected array holds the filter type, the option
 * label and the option value. Tapping an option marks it as the only selection, fills selected,
 * posts TuPuFiltersChanged on the default EventBus and redraws, so EventBus subscribers can read
 * the choice through getSelectedCondition.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.TuPuFiltersChanged;
import com.zaltario.treelibrary.treeviewlibrary.entity.FilterBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HorizonListviewAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private FilterBean filterBean = null;

    private Context mContext = null;

    /**
     * Each entry is a two-element array: element 0 is the label drawn in the cell, and element 1
     * is the value copied into selected[2]. Position 0 is the header, [name, type].
     */
    private ArrayList<String[]> filterStr = null;

    /**
     * Maps each position to whether it is selected; after the constructor or any option tap, at
     * most one position is true.
     */
    private HashMap<Integer, Boolean> statusMaps = null;

    /**
     * Holds {filter type, selected label, selected value}; the slots stay null until a selected
     * row is bound or an option is tapped.
     */
    private String[] selected = new String[3];

    public HorizonListviewAdapter(Context context, FilterBean filterBean) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.filterBean = filterBean;
        // ArrayList.clone is shallow, so inserting the header leaves the bean's own list
        // unchanged, while the option arrays themselves are shared with it.
        this.filterStr = (ArrayList<String[]>) filterBean.getSelectList().clone();
        this.filterStr.add(0, new String[]{filterBean.getName(), filterBean.getType()});

        this.statusMaps = new HashMap<>();

        // Position 1, the first option, starts selected. A filter with no options has only the
        // header at key 0, so nothing is selected.
        for (int i = 0; i < filterStr.size(); i++) {
            if (i == 1) {
                statusMaps.put(i, true);
            } else {
                statusMaps.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return filterStr != null ? filterStr.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return filterStr != null ? filterStr.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_horizontal_listview, null);
            holder.filterName = (TextView) convertView
                    .findViewById(R.id.filtername);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.filterName.setText(filterStr.get(position)[0]);

        // The header cell has no border and uses the font_11 dimension, while the option cells use
        // font_12.
        if (position == 0) {
            holder.filterName.setBackground(null);
            holder.filterName.setTextColor(mContext.getResources().getColor(R.color.color_text_drag_tip));
            holder.filterName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_11));
        } else {
            // Binding the selected row also refills selected, so the initial choice becomes
            // visible through getSelectedCondition once that row has been drawn.
            if (statusMaps.get(position)) {//选中状态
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

        // A new listener is attached on every bind so that it captures the position the recycled
        // view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header are ignored and change no state.
                if (position == 0) {
                    return;
                }
                // Walks keys 0 to size-1, which covers every position, and sets only the tapped
                // one to true.
                for (int i = 0; i < statusMaps.size(); i++) {
                    if (i == position) {
                        statusMaps.put(i, true);
                        selected[0] = filterBean.getType();
                        selected[1] = filterStr.get(position)[0];
                        selected[2] = filterStr.get(position)[1];
                    } else {
                        statusMaps.put(i, false);
                    }
                }
                // The event is posted after selected is updated, so a handler that calls
                // getSelectedCondition sees the new choice.
                EventBus.getDefault().post(new TuPuFiltersChanged());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Returns the live array, so later selections overwrite the contents the caller holds.
     */
    public String[] getSelectedCondition() {
        return selected;
    }


    class ViewHolder {
        TextView filterName;
    }
}
