/*
 * Shows channels grouped by group type: each row has a group title and a nested grid of that
 * group's channels. setDataList, remove and setEntityStatus each edit the flat mDataList and then
 * call classifyDatas. classifyDatas splits the list into per-group lists of clones, keyed in the
 * order each group type first appears. getView inflates a new row every time and gives its grid a
 * new GridViewItemAdpater, which clones the group again and drops beans whose showing flag is
 * false. A click on a grid tile passes that tile's bean to the OnDeleteClickListener given at
 * construction.
 */
package com.zaltario.widget.easytagdragview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeto.model.ChannelBean;
import com.elmeto.model.FilterItemEntity;
import com.example.uilibrary.R;
import com.zaltario.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddItemAdapter extends BaseAdapter {

	private final static String TAG = "AddItemAdapter";

	private Context mContext;

	/**
	 * Keys run 0 to groups minus one in first-seen order, so getItem can use a row position as a
	 * key.
	 */
	private HashMap<Integer, ArrayList<ChannelBean>> maplist = new HashMap<Integer, ArrayList<ChannelBean>>();

	/**
	 * Holds the caller's list itself, so remove and setEntityStatus change that list too.
	 */
	private ArrayList<ChannelBean> mDataList=new ArrayList<ChannelBean>();

	@Override 
	public int getCount() {
		if (maplist!=null) {
			return maplist.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (maplist!=null && maplist.size()>0) {
			return maplist.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows have no stable ids.
		return 0;
	}

	public interface OnDeleteClickListener {
		void onivDeleteClick(ChannelBean bean, View view);
	}

	private OnDeleteClickListener deleteClickListener;

	public AddItemAdapter(Context context,OnDeleteClickListener deleteClickListener) {
		mContext = context;
		this.deleteClickListener = deleteClickListener;
	}

	public void setDataList(ArrayList<ChannelBean> allTabs) {
		// A null or empty list is ignored, so the groups shown before stay.
		if (allTabs==null || allTabs.size() == 0){
			return;
		}
		mDataList = allTabs;
		classifyDatas(mDataList);
	}


	public void remove(ChannelBean bean) {
		if (mDataList!=null) {
			for (int i = 0; i < mDataList.size(); i++) {
				// A bean matches on both group type and channel id; only the first match is
				// removed, and the groups are rebuilt even when nothing matched.
				if(bean.getGroupType().equals(mDataList.get(i).getGroupType()) && bean.getChannelId().equals(mDataList.get(i).getChannelId())){
					mDataList.remove(i);
					break;
				}
			}
			classifyDatas(mDataList);
		}
	}

	public void setEntityStatus(ChannelBean bean, boolean isShow) {
		if (mDataList!=null) {
			boolean flag=false;
			for (int i = 0; i < mDataList.size(); i++) {
				if(bean.getGroupType().equals(mDataList.get(i).getGroupType()) && bean.getChannelId().equals(mDataList.get(i).getChannelId())){
					// The first match is marked not attended, gets monitor 0 and takes the new
					// showing flag. Groups are rebuilt only when a match was found. Grid adapters
					// later drop beans that are not showing.
					mDataList.get(i).setAttented(false);
					mDataList.get(i).setMonitor(0);
					mDataList.get(i).setShowing(isShow);
					flag=true;
					break;
				}
			}
			if(flag){
				classifyDatas(mDataList);
			}
		}
	}

	private void classifyDatas(ArrayList<ChannelBean> mlist) {
		maplist.clear();
		List<String> parentGroups_keys = new ArrayList<String>();
		Map<String, Integer> map_keysPosition = new HashMap<String, Integer>();
		// Example: group types [x, y, x] give x key 0 and y key 1, and the third bean joins list
		// 0, so the map is {0:[x1,x3], 1:[y2]}.
		int num = -1;
		for (int i = 0; i < mlist.size(); i++) {
			String groupType =mlist.get(i).getGroupType();
			if (parentGroups_keys.contains(groupType)) {

				ArrayList<ChannelBean> fList = maplist.get(map_keysPosition.get(groupType));
				// Each entry is the bean's clone(); if cloning throws CloneNotSupportedException,
				// the trace is printed and that bean is left out of its group.
				try {
					fList.add((ChannelBean) mlist.get(i).clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				maplist.put(map_keysPosition.get(groupType), fList);

			} else {
				num++;
				parentGroups_keys.add(groupType);
				map_keysPosition.put(groupType, num);
				ArrayList<ChannelBean> keepList = new ArrayList<ChannelBean>();
				try {
					keepList.add((ChannelBean) mlist.get(i).clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				maplist.put(num, keepList);
			}
		}
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		// A new row is inflated on every call and the recycled view is ignored, so each bind also
		// builds a fresh grid adapter.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_listview, null);
		final MyViewHolder holder = new MyViewHolder();
		holder.GroupName = (TextView) convertView.findViewById(R.id.groupName);
		holder.GroupName.setVisibility(View.VISIBLE);
		holder.contentGridView = (GridViewForScrollView) convertView.findViewById(R.id.list_grid);
		convertView.setTag(holder);
		if (maplist!=null && maplist.size()>0) {
			ArrayList<ChannelBean> dataList = maplist.get(pos);
			if (dataList!=null && dataList.size()>0) {
				try {
					// The group title comes from the first bean in the group.
					ChannelBean bean = (ChannelBean) dataList.get(0).clone();
					holder.GroupName.setText(bean.getGroupname());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				GridViewItemAdpater adapter = new GridViewItemAdpater(mContext,deleteClickListener, dataList);
				holder.contentGridView.setAdapter(adapter);
			}
		}
		return convertView;
	}

	/**
	 * Returns false at the first entry whose selected value is "0"; an empty list gives true.
	 */
	private boolean isAllSecleted(ArrayList<FilterItemEntity> filterList) {
		for(int i=0;i<filterList.size();i++){
			String selected = filterList.get(i).getSelected();
			if(selected.equals("0")){
				return false;
			}
		}
		return true;
	}

	public class GridViewItemAdpater extends BaseAdapter {

		private ArrayList<ChannelBean> tips = new ArrayList<>();
		protected OnDeleteClickListener mDeleteListener;
		private Context mContext;

		private TextView itemTitle;

		/**
		 * -1 means none; the tile at this position has its title hidden until remove() drops it.
		 */
		public int remove_position = -1;
		boolean isVisible = true;

		public GridViewItemAdpater(Context context, OnDeleteClickListener listener, ArrayList<ChannelBean> applyTips) {
			// A null list returns at once, leaving the adapter empty with no context or listener.
			if(applyTips==null) return;
			mContext = context;
			mDeleteListener = listener;
			tips.clear();
			for (int i = 0; i < applyTips.size(); i++) {
				try {
					tips.add((ChannelBean) applyTips.get(i).clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			// After a removal i steps back, so the element shifted into slot i is checked too. For
			// example, [hidden, hidden, shown] loses both hidden beans.
			if(tips!=null && tips.size()>0){
				for(int i=0;i<tips.size();i++){
					if(!tips.get(i).isShowing()){
						tips.remove(i);
						i--;
					}
				}
			}

		}

		@Override
		public int getCount() {
			return tips == null ? 0 : tips.size();
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public ChannelBean getItem(int position) {
			if (null != tips && tips.size() != 0
					&& position >= 0 && position < tips.size()) {
				return tips.get(position);
			} else {
				return null;
			}
		}

		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			if (null == view) {
				view = View.inflate(mContext, R.layout.view_add_item, null);
			}
			itemTitle = (TextView) view.findViewById(R.id.sort_dragview_title);
			itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			itemTitle.setText(tips.get(pos).getChannelName());
			// isVisible applies to every title first; then the pending removal position hides its
			// own title.
			itemTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			if (remove_position == pos) {
				itemTitle.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mDeleteListener != null) {
						// The click passes getItem(pos), which is null for a position past the
						// current list, and a null view.
						mDeleteListener.onivDeleteClick(getItem(pos),null);
					}
				}
			});
			return view;
		}

		public ArrayList<ChannelBean> getData() {
			return tips;
		}

		public void setData(ArrayList<ChannelBean> newTips) {
			if(newTips!=null){
				// The list is kept by reference with no refresh; call refreshData afterward to
				// redraw.
				tips = newTips;
			}
			if(tips==null){
				tips = new ArrayList<>();
			}
		}

		public void addItem(ChannelBean item) {

			// Duplicates are found by equals and skipped, but the grid is refreshed either way.
			if (!tips.contains(item)) {
				tips.add(item);
			}
			GridViewItemAdpater.this.notifyDataSetChanged();
		}


		public void refreshData() {
			notifyDataSetChanged();
		}

		public boolean isVisible() {
			return isVisible;
		}

		public void setVisible(boolean visible) {
			isVisible = visible;
		}

		public void setRemove(int position) {
			remove_position = position;
			GridViewItemAdpater.this.notifyDataSetChanged();
		}

		public void remove() {
			// Does nothing unless setRemove set a position still inside the list.
			if (remove_position != -1 && remove_position < tips.size()) {
				tips.remove(remove_position);
				remove_position = -1;
				GridViewItemAdpater.this.notifyDataSetChanged();
			}
		}

	}

	private static class MyViewHolder {
		private GridViewForScrollView contentGridView;
		private TextView GroupName;
	}

}
