package com.zaltario.widget.easytagdragview.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.elmeto.model.ChannelBean;
import com.zaltario.widget.easytagdragview.widget.DragDropGirdView;
import com.zaltario.widget.easytagdragview.widget.DragItemView;

/**
 * Drag-reorderable grid of the user's groups (DragGridView). A long press starts the drag handled
 * by AbsItemAdapter; the current group is shown in bold.
 */
public class DragItemAdapter extends AbsItemAdapter implements View.OnLongClickListener {

	/** The dragged bean is read from the view in onDragStarted, so the clip carries nothing. */
	private final static ClipData EMPTY_CLIP_DATA = ClipData.newPlainText("", "");

	private DragItemView.OnSelectedListener mListener;

	private String currentGroupId = null;

	public DragItemAdapter(Context context, DragDropListener listener) {
		super(context, listener);
	}

	/** Matched against each bean's channel id, which holds the group id. */
	public void setCurrentGroupId(String currentGroupId) {
		this.currentGroupId = currentGroupId;
		notifyDataSetChanged();
	}

	public void setItemSelectedListener(DragItemView.OnSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		DragItemView itemView;
		if (view instanceof DragItemView) {
			itemView = (DragItemView) view;
		} else {
			itemView = new DragItemView(mContext);
		}
		ChannelBean bean = getItem(pos);
		itemView.setItemListener(pos, mListener);
		itemView.setOnLongClickListener(this);
		itemView.renderData(bean);
		boolean current = currentGroupId != null && bean != null && currentGroupId.equals(bean.getChannelId());
		itemView.getTitleView().setTypeface(Typeface.defaultFromStyle(current ? Typeface.BOLD : Typeface.NORMAL));
		return itemView;
	}

	@Override
	protected ChannelBean getDragEntity(View view) {
		return ((DragItemView) view).getDragEntity();
	}

	@Override
	public boolean onLongClick(View v) {
		v.startDrag(EMPTY_CLIP_DATA, new View.DragShadowBuilder(), DragDropGirdView.DRAG_FAVORITE_TILE, 0);
		return true;
	}
}
