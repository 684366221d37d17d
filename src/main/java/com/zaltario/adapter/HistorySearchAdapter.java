/*
 * Shows search history entries in a RecyclerView, each with a name and a delete icon. Deleting an
 * entry takes it out of the shown list. A clone of the entry is then passed to
 * SearchHistoryManager to be removed from stored history under this adapter's history type. A tap
 * on a row goes to the ItemClickListener with the position read at click time.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.RelationHistoryEntity;
import com.example.uilibrary.R;

import java.util.List;

/**
 * 加载历史搜索数据
 */
public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.SearchViewHolder> {
	public List<RelationHistoryEntity> keywords = null;
	private ItemClickListener mItemClickListener = null;
	/**
	 * Passed with each removal to SearchHistoryManager.removeHistory.
	 */
	private String historyType;
	private Context mContext;

	public HistorySearchAdapter(Context context, String historyType2) {
		this.mContext = context;
		this.historyType = historyType2;
	}

	// 点击回调
	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	// 添加新数据，刷新视图
	public void setData(List<RelationHistoryEntity> dataList) {
		// A null list is ignored and the current entries stay; a non-null list is kept by
		// reference.
		if (dataList == null) {
			return;
		}
		this.keywords = dataList;
		notifyDataSetChanged();
	}

	// 清空数据，刷新视图
	public void clearData() {
		// Empties the list object in place, so any other holder of that same list sees it empty
		// too.
		if (keywords != null) {
			this.keywords.clear();
			notifyDataSetChanged();
		}
	}

	// 创建Item视图
	@Override
	public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 创建视图
		View view = LayoutInflater.from(mContext).inflate(R.layout.history_search_listitem, parent, false);
		// 实例自定义的ViewHolder
		return new SearchViewHolder(view);
	}

	// 将数据绑定到视图
	@Override
	public void onBindViewHolder(SearchViewHolder holder, final int position) {
		RelationHistoryEntity dataBean = getData(position);
		holder.searchResultName.setText(dataBean.getName());

		// The listener captures the position at bind time, so it refers to the row as it was last
		// bound.
		holder.icon_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelationHistoryEntity cloneHistoryEntity = null;
				try {
					// The clone is taken before remove drops the entry, and the clone is what the
					// history store is asked to remove. If cloning throws, the value passed on
					// stays null.
					cloneHistoryEntity = (RelationHistoryEntity) getData(position).clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// remove already calls notifyDataSetChanged, so the call after the store update
				// redraws a second time.
				remove(position);

				SearchHistoryManager.getInstance().removeHistory(mContext, cloneHistoryEntity, historyType,
						RelationHistoryEntity.class);

				notifyDataSetChanged();

			}

		});

	}

	// 给ReyclerView添加点击事件
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		return keywords == null ? 0 : keywords.size();
	}

	// 获取指定条目的数据
	public RelationHistoryEntity getData(int pos) {
		return keywords.get(pos);
	}

	// 刷新视图
	public void remove(int i) {
		// notifyDataSetChanged rebinds every row, so the positions captured by delete listeners
		// are refreshed after each removal.
		keywords.remove(i);
		notifyDataSetChanged();
	}

	// 自定义SearchViewHolder，得到每个item的控件对象
	public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView searchResultName;
		public ImageView icon_search;
		public ImageView icon_delete;

		public SearchViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			searchResultName = (TextView) itemView.findViewById(R.id.search_result_name);
			icon_search = (ImageView) itemView.findViewById(R.id.icon_history);
			icon_delete = (ImageView) itemView.findViewById(R.id.icon_delete);

		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// The position is read at click time, not at bind time, so it follows later
				// changes to the list.
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}

	}

}
