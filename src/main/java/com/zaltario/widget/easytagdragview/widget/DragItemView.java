package com.zaltario.widget.easytagdragview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmeto.model.ChannelBean;
import com.zaltario.widget.easytagdragview.adapter.AbsItemAdapter;

/**
 * One tile of the group-sorting grid (DragGridView): the group's name, centred. It keeps the bean
 * it shows, which the adapter reads back as the dragged entity.
 */
public class DragItemView extends FrameLayout {

	private ChannelBean mEntity;
	private TextView mTitleView;

	/** A tap on a tile. */
	public interface OnSelectedListener {
		void onTileSelected(ChannelBean bean, int position, View view);
	}

	public DragItemView(Context context) {
		this(context, null);
	}

	public DragItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		mTitleView = new TextView(context);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setSingleLine(true);
		mTitleView.setPadding(padding, padding, padding, padding);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	/**
	 * Shows the bean's name (its channel name). The drag placeholder (AbsItemAdapter.BLANK_ENTRY)
	 * and a null bean leave the tile invisible in its place.
	 */
	public void renderData(ChannelBean bean) {
		mEntity = bean;
		if (bean == null || bean == AbsItemAdapter.BLANK_ENTRY) {
			setVisibility(INVISIBLE);
			return;
		}
		setVisibility(VISIBLE);
		mTitleView.setText(bean.getChannelName());
	}

	public ChannelBean getDragEntity() {
		return mEntity;
	}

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
