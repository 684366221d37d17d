/*
 * Supplies DragAndMoveItemView tiles to the drag grid managed by AbsItemAdapter and starts a
 * system drag on a long press. Each bind gives the tile its bean, its position and the selection
 * listener. The tile's delete button reports the bean and position to the delete listener. The
 * tile whose channel id equals currentChannelId is drawn bold in a darker color. addItem and
 * remove edit the inherited tips list directly; only addItem also sends the new list to the
 * DragDropListener.
 */
package com.zaltario.widget.easytagdragview.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeto.model.ChannelBean;
import com.example.uilibrary.R;
import com.zaltario.widget.easytagdragview.widget.DragAndMoveItemView;
import com.zaltario.widget.easytagdragview.widget.DragDropGirdView;
import com.zaltario.widget.zoom.AutoFitTextView;

import java.util.ArrayList;

public class DragAndMoveAdapter extends AbsItemAdapter implements View.OnLongClickListener {

	/**
	 * The drag carries empty clip data; the drag is marked instead by the local state passed to
	 * startDrag.
	 */
	private final static ClipData EMPTY_CLIP_DATA = ClipData.newPlainText("", "");

	private TextView itemTitle;

	private OnFirstDragStartCallback callback;

	public static interface OnFirstDragStartCallback {

		public void firstDragStartCallback();
	}

	/**
	 * The tile at this position is rendered a second time with renderData's flag set to false.
	 */
	public int remove_position = -1;

	private DragAndMoveItemView.OnSelectedListener mListener;

	/**
	 * Null means no tile is highlighted.
	 */
	private String currentChannelId = null;

	public DragAndMoveAdapter(Context context, DragDropListener listener,DragAndMoveItemView.OnDeleteClickListener deleteClickListener) {
		super(context, listener);
		this.deleteClickListener = deleteClickListener;
	}

	public void setCurrentChannelId(String currentChannelId) {
		this.currentChannelId=currentChannelId;
	}


	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		DragAndMoveItemView itemView;
		// A recycled view is reused only when it is a DragAndMoveItemView; any other view is
		// replaced by a newly inflated tile.
		if (view != null && view instanceof DragAndMoveItemView) {
			itemView = (DragAndMoveItemView) view;
		} else {
			itemView = (DragAndMoveItemView) View.inflate(mContext, R.layout.view_tag_item, null);
		}

		// A new listener is set on each bind, so it captures the position of the current bind.
		itemView.findViewById(R.id.tagview_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteClickListener != null) {
					deleteClickListener.onDeleteClick(getItem(pos), pos, null);
				}
			}
		});

		if(pos<getmTextSelected().size()){
			if(getmTextSelected().get(pos)){
				int colorPrimary = R.color.colorPrimary;
			}else{
				int shapeGridviewItemAdd = R.drawable.shape_gridview_item_add;
			}
		}

		itemView.setItemListener(pos, mListener);
		itemView.setOnLongClickListener(this);
		itemView.renderData(getItem(pos), true);
		if (remove_position == pos) {
			itemView.renderData(getItem(pos), false);
		}

		itemTitle = (AutoFitTextView) itemView.findViewById(R.id.tagview_title);
		itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		if(currentChannelId!=null && currentChannelId.equals(getItem(pos).getChannelId())){
			itemTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			itemTitle.setTextColor(mContext.getResources().getColor(R.color.color_black_pop_title_text));
		}else{
			itemTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			itemTitle.setTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text));
		}

		return itemView;
	}

	/**
	 * Drag callbacks hand over tile views, so each view is cast to DragAndMoveItemView to read its
	 * bean.
	 */
	protected ChannelBean getDragEntity(View view) {
		return ((DragAndMoveItemView) view).getDragEntity();
	}

	public void setItemSelectedListener(DragAndMoveItemView.OnSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onLongClick(View v) {
		startEdittingStatus(v);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	public void refreshData() {
		this.notifyDataSetChanged();
	}

	public ArrayList<ChannelBean> getData() {
		return tips;
	}

	public void setFirtDragStartCallback(OnFirstDragStartCallback callback) {
		this.callback = callback;
	}

	private void startEdittingStatus(View v) {
		// DragDropGirdView.DRAG_FAVORITE_TILE is the drag's local state, which drag event handlers
		// read back through getLocalState.
		v.startDrag(EMPTY_CLIP_DATA, new View.DragShadowBuilder(), DragDropGirdView.DRAG_FAVORITE_TILE, 0);
	}

	//--------------ItemAdd To GridView-----------------
	public void addItem(ChannelBean item) {

		// A bean equal to an existing entry is not added again, but the listener still receives
		// the list.
		if (!tips.contains(item)) {
			tips.add(item);
		}
		this.notifyDataSetChanged();
		mDragDropListener.onDataSetChangedForResult(tips);
	}




	public ChannelBean getItem(int position) {
		// Returns null for an empty list or an out-of-range position instead of throwing.
		if (null != tips && tips.size() != 0
				&& position >= 0 && position < tips.size()) {
			return tips.get(position);
		} else {
			return null;
		}
	}

	public void setRemove(int position) {
		remove_position = position;
		this.notifyDataSetChanged();
	}

	/**
	 * Removes only the first bean matching both group type and channel id. Unlike addItem, it does
	 * not notify the DragDropListener.
	 */
	public void remove(ChannelBean channelDts) {
		if(tips!=null){
			for (int i = 0; i < tips.size(); i++) {
				if (channelDts.getGroupType().equals(tips.get(i).getGroupType()) && channelDts.getChannelId().equals(tips.get(i).getChannelId())) {
					tips.remove(i);
					break;
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 点击删除按钮的监听
	 */
	private DragAndMoveItemView.OnDeleteClickListener deleteClickListener;


}
