/*
 * Feeds a grid of news type names and highlights the one whose type code equals the selected code.
 * A selected cell gets bold text in the title color; any other cell gets normal text in gray. The
 * text view's selected state follows the same match so the layout can style it. The selected code
 * comes from the constructor and can be changed with setCurrentSelectTypeCode.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmeto.model.NewsImportanceEntity;
import com.example.uilibrary.R;
import com.zaltario.widget.zoom.AutoFitTextView;

import java.util.ArrayList;

/**
 * Gridview Adater
 */
public class GridViewImportAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The empty initial list is replaced by the constructor's argument, which is stored by
	 * reference.
	 */
	private ArrayList<NewsImportanceEntity> arrayList = new ArrayList<NewsImportanceEntity>();
	private String currentSelectTypeCode = null;

	public GridViewImportAdapter(Context context, ArrayList<NewsImportanceEntity> arrayListTemp,
			String currentSelectTypeCode2) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayListTemp;
		this.currentSelectTypeCode = currentSelectTypeCode2;
	}

	/**
	 * Stores the caller's list itself, not a copy, and redraws the grid.
	 */
	public void setDataList(ArrayList<NewsImportanceEntity> arrayListRefresh) {
		this.arrayList = arrayListRefresh;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not redraw by itself; notifyDataSetChanged must follow for the highlight to move.
	 */
	public void setCurrentSelectTypeCode(String selectedCode) {
		currentSelectTypeCode = selectedCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_newstype_item, null);
			holder.textview = (AutoFitTextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textview.setText(arrayList.get(position).getName());

		// equals is called on the entity's type, so a null selected code matches no entry. Both
		// branches set typeface, color and selection, because a recycled cell keeps its previous
		// style.
		if (arrayList.get(position).getType().equals(currentSelectTypeCode)) {
			holder.textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.textview.setTextColor(mContext.getResources().getColor(R.color.color_black_pop_title_text));
			holder.textview.setSelected(true);

		} else {
			holder.textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.textview.setTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text));
			holder.textview.setSelected(false);
		}
		return convertView;
	}

	public class ViewHolder {
		public AutoFitTextView textview;

	}
}
