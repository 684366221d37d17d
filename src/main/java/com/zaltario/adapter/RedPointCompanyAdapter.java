/*
 * Supplies a list view with one row per entity, showing its name. One selected row gets a distinct
 * text colour. The first and last rows get rounded top and bottom backgrounds. refreshData
 * replaces the list, clamps the selection and redraws. getView styles each new or recycled row
 * from the stored selection index and the list size.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.elmeto.model.ItemEntity;
import com.example.uilibrary.R;

import java.util.ArrayList;

/**
 * Description :红点展示 公司适配器
 *
 */
public class RedPointCompanyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ItemEntity> mDataList = new ArrayList<ItemEntity>();
    private Context mContext;
    /**
     * Index of the highlighted row, compared against each position in getView.
     */
    private int selectedPosition;

    public RedPointCompanyAdapter(Context context, ArrayList<ItemEntity> list) {
        this.mContext = context;
        mDataList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clamps current into the range 0 to size. For example, -3 becomes 0 and 10 with four items
     * becomes 4. Because 4 equals the size, no row then matches and none is highlighted.
     */
    public void refreshData(ArrayList<ItemEntity> list, int current) {
        mDataList = list;

        int first = (0 < current) ? current : 0;
        first = (first < mDataList.size()) ? first : mDataList.size();
        selectedPosition = first;
        notifyDataSetChanged();
    }

    /**
     * Only stores the index. Rows change colour the next time the list view calls getView, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty here, but refreshData and getView call size on it
        // directly.
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity's string form rather than the entity itself.
        return mDataList.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Finds the child views only when a row is first inflated. Recycled rows reuse the lookups
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.red_point_news_item_layout, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.dividing_line = convertView.findViewById(R.id.dividing_line);
            holder.layout_company = (LinearLayout) convertView.findViewById(R.id.layout_company);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mDataList.get(position).getName());
        // The first row gets rounded top corners and 12dp of vertical padding, while other rows
        // get the plain white background back (a recycled first or last row keeps its corners
        // otherwise) and use 10dp.
        if (position == 0) {
            Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_top_corners_bg);
            holder.layout_company.setBackground(mDrawable);
            int paddingValue = ScreenUtils.dp2px(mContext, 12.0f);
            holder.tv_name.setPadding(0, paddingValue, 0, paddingValue);
        } else {
            holder.layout_company.setBackgroundResource(R.color.white);
            int paddingValue = ScreenUtils.dp2px(mContext, 10.0f);
            holder.tv_name.setPadding(0, paddingValue, 0, paddingValue);
        }
        if (position == selectedPosition) {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.red_point_company_selected));
        } else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.recyclelist_item_title_text_color));
        }
        // Runs after the first-row branch. In a one-item list, row 0 therefore ends with the
        // bottom-corner background instead of the top one.
        if (position == mDataList.size() - 1) {
            Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_bottom_corners_bg);
            holder.layout_company.setBackground(mDrawable);
            // The last row hides its divider. Every other row must show it again because a
            // recycled last row would still have it hidden.
            holder.dividing_line.setVisibility(View.GONE);
        } else {
            holder.dividing_line.setVisibility(View.VISIBLE);

        }
        return convertView;
    }


    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }


    /**
     * Holds one row's child views, attached to the row through its tag.
     */
    public static class ViewHolder {
        public TextView tv_name;
        public View dividing_line;
        private LinearLayout layout_company;
    }


}
