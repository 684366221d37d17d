/*
 * Feeds a grid of company root entries and ends the list with a synthetic "more" entry.
 * setDataList copies at most the first COMPANY_MORE (eight) entries and appends an entity of type
 * "more" with its localized label. getView shows each entry's name and first sets the built-in
 * icon matching its root type. If the entry has an icon path, Glide then fetches the remote
 * bitmap. The request target is kept in the holder, so a recycled cell's pending load can be
 * cancelled. With no data set, getCount and getView fall back to the nine built-in titles and
 * icons by position.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.elmeto.model.CompanyRootEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.widget.zoom.AutoFitTextView;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * Gridview Adater
 */
public class GridCompanyRootAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CompanyRootEntity> mCompanyRootArrayList;

	/**
	 * Positions 0 to 8 index COMPANY_ROOT_TYPE, ROOT_TYPE_TITLE and ROOT_TYPE_ICONS alike;
	 * TYPE_NUM_ALL is their common length.
	 */
	public static final int COMPANY_VIEW = 0;
	public static final int RELATION_COMPANY = 1;
	public static final int FINANCE_DATA = 2;
	public static final int COMPANY_FINANCING = 3;
	public static final int BUSINESS_RISK = 4;
	public static final int JUDICIAL_LITIGATION = 5;
	public static final int CREDIT_ARCHIVES = 6;
	public static final int RATE_RECORD = 7;
	public static final int COMPANY_MORE = 8;
	public static final int TYPE_NUM_ALL = 9;

	/**
	 * getView turns an entity's root type back into a position by finding its string in this
	 * array, so this order must match ROOT_TYPE_ICONS.
	 */
	public static final String[] COMPANY_ROOT_TYPE = new String[TYPE_NUM_ALL];
	static {
		COMPANY_ROOT_TYPE[COMPANY_VIEW] = "companyView";
		COMPANY_ROOT_TYPE[RELATION_COMPANY] = "relationCompany";
		COMPANY_ROOT_TYPE[FINANCE_DATA] = "financeData";
		COMPANY_ROOT_TYPE[COMPANY_FINANCING] = "companyFinancing";
		COMPANY_ROOT_TYPE[BUSINESS_RISK] = "businessRisk";
		COMPANY_ROOT_TYPE[JUDICIAL_LITIGATION] = "judicialLitigation";
		COMPANY_ROOT_TYPE[CREDIT_ARCHIVES] = "creditArchives";
		COMPANY_ROOT_TYPE[RATE_RECORD] = "rateRecord";
		COMPANY_ROOT_TYPE[COMPANY_MORE] = "more";
	}

	private static final int[] ROOT_TYPE_TITLE = {
			R.string.root_company_view,
			R.string.root_relation_company,
			R.string.root_finance_data,
			R.string.root_company_financing,
			R.string.root_business_risk,
			R.string.root_judicial_litigation,
			R.string.root_credit_archives,
			R.string.root_rate_record,
			R.string.root_company_more };

	private static final int[] ROOT_TYPE_ICONS = {
			R.drawable.root_company_view,
			R.drawable.root_relation_company,
			R.drawable.root_finance_data,
			R.drawable.root_company_financing,
			R.drawable.root_business_risk,
			R.drawable.root_judicial_litigation,
			R.drawable.root_credit_archives,
			R.drawable.root_rate_record,
			R.drawable.root_company_more };

	public static final String bondFinancingType = "bondFinancing";

	public GridCompanyRootAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDataList(ArrayList<CompanyRootEntity> arrayListRefresh) {
		// Example: a list of 12 entries keeps entries 0 to 7, then the "more" entry, giving 9
		// cells. The subList view is copied into a new ArrayList, so later changes to the caller's
		// list do not reach the grid.
		if (arrayListRefresh != null && arrayListRefresh.size() > COMPANY_MORE) {
			this.mCompanyRootArrayList = new ArrayList<CompanyRootEntity>(arrayListRefresh.subList(0,
					COMPANY_MORE));
			CompanyRootEntity companyRootEntity = new CompanyRootEntity(COMPANY_ROOT_TYPE[COMPANY_MORE],
					mContext.getResources().getString(R.string.company_root_more));
			this.mCompanyRootArrayList.add(companyRootEntity);
		} else {
			// A list of eight entries or fewer is copied whole. For example, 5 entries plus the
			// appended "more" entry give 6 cells.
			this.mCompanyRootArrayList = new ArrayList<CompanyRootEntity>(arrayListRefresh);
			CompanyRootEntity companyRootEntity = new CompanyRootEntity(COMPANY_ROOT_TYPE[COMPANY_MORE],
					mContext.getResources().getString(R.string.company_root_more));
			this.mCompanyRootArrayList.add(companyRootEntity);
		}

		notifyDataSetChanged();
	}

	public ArrayList<CompanyRootEntity> getDataList() {
		return mCompanyRootArrayList;
	}

	@Override
	public int getCount() {
		// Before any data is set, the grid shows the nine built-in entries.
		if (mCompanyRootArrayList == null || mCompanyRootArrayList.size() == 0) {
			return ROOT_TYPE_TITLE.length;
		}
		return mCompanyRootArrayList == null ? 0 : mCompanyRootArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mCompanyRootArrayList == null || mCompanyRootArrayList.size() == 0) {
			// Without data, the item is the title's string resource id boxed as an Integer, not an
			// entity.
			return ROOT_TYPE_TITLE[position];
		}
		return mCompanyRootArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_company_related_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.textview = (AutoFitTextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled cell may still carry a Glide request from its previous position; clearing it
		// keeps that bitmap from landing on this position.
		if (holder.target != null) {
			Glide.clear(holder.target);
			holder.target = null;
		}

		String name = null;
		if (mCompanyRootArrayList != null && mCompanyRootArrayList.size() > 0) {
			name = mCompanyRootArrayList.get(position).getRoot_name();
			holder.textview.setText(name);

			// Until a remote icon arrives, or without one, the cell shows the built-in icon of its
			// root type, or none for an unknown type.
			int type = Arrays.asList(COMPANY_ROOT_TYPE).indexOf(mCompanyRootArrayList.get(position).getRoot_type());
			// Example: an entity of type "rateRecord" is found at index 7 and gets
			// R.drawable.root_rate_record.
			if (type >= 0) {
				holder.imageView.setImageResource(ROOT_TYPE_ICONS[type]);
			} else {
				holder.imageView.setImageDrawable(null);
			}

			if (!Functions.isBlank(mCompanyRootArrayList.get(position).getRoot_icon())) {

				// The URL is the base URL, after StringUtils.trimPathTail with the icon path,
				// followed by the icon path itself.
				setImage(holder, StringUtils.trimPathTail(Constants.currentBaseUrl, mCompanyRootArrayList.get(position).getRoot_icon())
						+ mCompanyRootArrayList.get(position).getRoot_icon());
				holder.imageView.setVisibility(View.VISIBLE);
			}

		} else {
			name = mContext.getResources().getString(ROOT_TYPE_TITLE[position]);
			holder.textview.setText(name);

			// The resource is decoded into a new Bitmap on each bind that takes this branch.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), ROOT_TYPE_ICONS[position]);
			holder.imageView.setImageBitmap(bitmap);

		}

		return convertView;
	}

	private void setImage(final ViewHolder holder, String imgUrl) {
		// The returned target is stored so the next getView for this cell can pass it to
		// Glide.clear before binding another position. Disk caching is off, so each request
		// fetches the image again.
		holder.target = Glide.with(mContext).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				holder.imageView.setImageBitmap(resource);
			}
		});
	}

	public class ViewHolder {
		public AutoFitTextView textview;
		private ImageView imageView;
		/**
		 * target is this cell's outstanding Glide request. It is null once cleared or when no
		 * remote icon was requested.
		 */
		private SimpleTarget<Bitmap> target;

	}
}
