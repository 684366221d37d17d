package com.zaltario.widget.easytagdragview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmeto.model.ChannelBean;
import com.example.uilibrary.R;
import com.zaltario.widget.easytagdragview.adapter.AbsItemAdapter;

/**
 * One tile of the attended-channel grid (root of view_tag_item): the channel name in
 * tagview_title and a delete mark in tagview_delete. It keeps the bean it shows, which the
 * adapter reads back as the dragged entity.
 */
public class DragAndMoveItemView extends FrameLayout {

	private ChannelBean mEntity;

	/** A tap on a tile. */
	public interface OnSelectedListener {
		void onTileSelected(ChannelBean bean, int position, View view);
	}

	/** A tap on a tile's delete mark. */
	public interface OnDeleteClickListener {
		void onDeleteClick(ChannelBean item, int position, View view);
	}

	public DragAndMoveItemView(Context context) {
		super(context);
	}

	public DragAndMoveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragAndMoveItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the bean's channel name. The tile stays in place but is invisible when isShow is
	 * false, and for the drag placeholder (AbsItemAdapter.BLANK_ENTRY) or a null bean.
	 */
	public void renderData(ChannelBean bean, boolean isShow) {
		mEntity = bean;
		if (bean == null || bean == AbsItemAdapter.BLANK_ENTRY || !isShow) {
			setVisibility(INVISIBLE);
			return;
		}
		setVisibility(VISIBLE);
		TextView title = (TextView) findViewById(R.id.tagview_title);
		if (title != null) {
			title.setText(bean.getChannelName());
		}
	}

	public ChannelBean getDragEntity() {
		return mEntity;
	}

	/** A tap on the tile tells the listener the bean shown and the given position. */
	public void setItemListener(final int position, final OnSelectedListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTileSelected(mEntity, position, v);
				}
			}
		});
	}
}
