/*
 * Lists the user's optional groups in a RecyclerView, one name per row, and marks the current
 * group. The row whose group id equals the id given at construction gets 16sp blue text; every
 * other row gets 15sp text in the standard color. A tap on a row reaches the ItemClickListener
 * with the adapter position read at click time.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeto.model.OptionalGroupEntity;
import com.example.uilibrary.R;

import java.util.ArrayList;

/**
 * 加载分组list搜索数据
 */
public class GroupsSelectingAdapter extends RecyclerView.Adapter<GroupsSelectingAdapter.SearchViewHolder> {
	/**
	 * Null until setData or notifyDataSetChanged(list) is called; getItemCount treats null as an
	 * empty list.
	 */
	public ArrayList<OptionalGroupEntity> groupInfos = null;
	private ItemClickListener mItemClickListener = null;
	private Context mContext;
	private String currentGroupId = null;

	public GroupsSelectingAdapter(Context context, boolean hasActionButton, String currentGroupId2) {
		this.mContext = context;
		this.currentGroupId = currentGroupId2;
	}

	// 点击回调
	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	// 添加新数据，刷新视图
	public void setData(ArrayList<OptionalGroupEntity> dataList) {
		// The previous list object is emptied in place and the view notified before the new list
		// is installed and notified again.
		if (this.groupInfos != null) {
			this.groupInfos.clear();
			notifyDataSetChanged();
		}
		this.groupInfos = dataList;
		notifyDataSetChanged();
	}

	// 传入新数据，刷新视图
	public void notifyDataSetChanged(ArrayList<OptionalGroupEntity> dataList) {
		// Unlike setData, swaps the list without clearing the old list object.
		this.groupInfos = dataList;
		notifyDataSetChanged();
	}

	// 创建Item视图
	@Override
	public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 创建视图
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_groups_listview, parent, false);
		// 实例自定义的ViewHolder
		return new SearchViewHolder(view);
	}

	// 将数据绑定到视图
	@Override
	public void onBindViewHolder(SearchViewHolder holder, int position) {
		OptionalGroupEntity dataBean = getData(position);
		holder.searchResultName.setText(dataBean.getGroupName());

		// Both branches set size and color, because a recycled row keeps the style of the group it
		// last showed.
		if (dataBean.getGroupId().equals(currentGroupId)) {
			holder.searchResultName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.searchResultName.setTextColor(mContext.getResources().getColor(R.color.color_blue_tv));
		} else {
			holder.searchResultName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.searchResultName.setTextColor(mContext.getResources().getColor(R.color.color_text_ins));
		}
	}

	// 给ReyclerView添加点击事件
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		return groupInfos == null ? 0 : groupInfos.size();
	}

	// 获取指定条目的数据
	public OptionalGroupEntity getData(int pos) {
		// Has no bounds or null check, so pos must be below getItemCount.
		return groupInfos.get(pos);
	}

	// 自定义SearchViewHolder，得到每个item的控件对象
	public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView searchResultName;

		public SearchViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			searchResultName = (TextView) itemView.findViewById(R.id.search_result_name);

		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// getAdapterPosition is read at click time, so it reflects later inserts and
				// removals; it can be RecyclerView.NO_POSITION while the row is being removed.
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}

	}

}
