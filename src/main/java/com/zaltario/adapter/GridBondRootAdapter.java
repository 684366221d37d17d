/*
 * Feeds a grid of bond root entries, each cell showing a name and an icon. Once a list of
 * CompanyRootEntity is set, each cell takes the entity's root name. If the entity has a root icon
 * path, Glide loads a bitmap from that path joined to Constants.currentBaseUrl. Cells are recycled
 * through a ViewHolder kept in the view's tag. The holder remembers the URL it last asked for, so
 * a late load cannot paint a cell that now shows another entry. With no list set, getCount reports
 * zero cells.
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

/*
 * Gridview Adater
 */
public class GridBondRootAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CompanyRootEntity> mCompanyRootArrayList;

	/**
	 * Positions of the bond root types; BOND_VIEW through INSTITUTIONAL_INVESTOR each name the
	 * same slot in COMPANY_ROOT_TYPE, ROOT_TYPE_TITLE and ROOT_TYPE_ICONS.
	 */
	public static final int BOND_VIEW = 0;//债券概览
	public static final int BOND_ISSUE = 1;//债券发行
	public static final int BOND_RATING = 2;//债券评级
	public static final int BOND_VALUATION = 3;//债券估值
	public static final int EVENT_REMINDING = 4;//事件提醒
	public static final int BOND_NOTICE = 5;//债券公告
	public static final int RELATED_SECURITIES = 6;//关联证券
	public static final int INSTITUTIONAL_INVESTOR = 7;//机构持有人
	public static final int BOND_MORE = 8;//更多
	public static final int TYPE_NUM_ALL = 8;

	/**
	 * Root type keys by position; the static block below fills slots 0 through 7, which are all
	 * the slots TYPE_NUM_ALL allocates.
	 */
	public static final String[] COMPANY_ROOT_TYPE = new String[TYPE_NUM_ALL];
	static {
		COMPANY_ROOT_TYPE[BOND_VIEW] = "bondSummary";
		COMPANY_ROOT_TYPE[BOND_ISSUE] = "bondIssuance";
		COMPANY_ROOT_TYPE[BOND_RATING] = "bondRating";
		COMPANY_ROOT_TYPE[BOND_VALUATION] = "bondValuation";
		COMPANY_ROOT_TYPE[EVENT_REMINDING] = "eventReminder";
		COMPANY_ROOT_TYPE[BOND_NOTICE] = "bondAnnouncement";
		COMPANY_ROOT_TYPE[RELATED_SECURITIES] = "relatedSecurities";
		COMPANY_ROOT_TYPE[INSTITUTIONAL_INVESTOR] = "corporateInvestor";
	}

	/**
	 * String resources read by position in getView's branch for when no list is set, in the same
	 * order as the position constants.
	 */
	private static final int[] ROOT_TYPE_TITLE = {
			R.string.root_bond_view,
			R.string.root_bond_issue,
			R.string.root_bond_rating,
			R.string.root_bond_valuation,
			R.string.root_event_reminding,
			R.string.root_bond_notice,
			R.string.root_related_securities,
			R.string.root_institutional_investor};

	private static final int[] ROOT_TYPE_ICONS = {
			R.drawable.root_company_view,
			R.drawable.root_relation_company,
			R.drawable.root_finance_data,
			R.drawable.root_company_financing,
			R.drawable.root_business_risk,
			R.drawable.root_judicial_litigation,
			R.drawable.root_credit_archives,
			R.drawable.root_rate_record };

	public static final String areaEconomyType = "areaEconomy";//地区经济

	public GridBondRootAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only a non-null, non-empty list replaces the current one; a null or empty list keeps the
	 * previous data but still notifies the grid. The list is stored by reference, so the caller's
	 * later changes show on the next redraw.
	 */
	public void setDataList(ArrayList<CompanyRootEntity> arrayListRefresh) {
		if (arrayListRefresh != null && arrayListRefresh.size() > 0) {
			this.mCompanyRootArrayList = arrayListRefresh;
		}
		notifyDataSetChanged();
	}

	public ArrayList<CompanyRootEntity> getDataList() {
		return mCompanyRootArrayList;
	}

	@Override
	public int getCount() {
		// With no list set, or an empty one, the grid shows no cells.
		if (mCompanyRootArrayList == null || mCompanyRootArrayList.size() == 0) {
			return 0;
		}
		return mCompanyRootArrayList == null ? 0 : mCompanyRootArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position when there is no data; otherwise ArrayList.get throws for
		// a position outside the list.
		if (mCompanyRootArrayList == null || mCompanyRootArrayList.size() == 0) {
			return null;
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
		// A new cell is inflated and its views cached in a ViewHolder on the tag; a recycled cell
		// reuses that holder, so everything set below must be set again for each position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_company_related_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.textview = (AutoFitTextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = null;
		if (mCompanyRootArrayList != null && mCompanyRootArrayList.size() > 0) {
			name = mCompanyRootArrayList.get(position).getRoot_name();
			holder.textview.setText(name);

			if (!Functions.isBlank(mCompanyRootArrayList.get(position).getRoot_icon())) {

				// The full URL is the base URL, after StringUtils.trimPathTail has trimmed it
				// against the icon path, followed by the icon path itself.
				setImage(holder, StringUtils.trimPathTail(Constants.currentBaseUrl, mCompanyRootArrayList.get(position).getRoot_icon())
						+ mCompanyRootArrayList.get(position).getRoot_icon());
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				// Clearing imageUrl makes any load still pending for this recycled cell fail its
				// URL check in setImage, so it cannot later show another entry's icon.
				holder.imageUrl = null;
				holder.imageView.setImageBitmap(null);
			}

		} else {
			// Without data, the title and icon come from the built-in resources at the same
			// position.
			name = mContext.getResources().getString(ROOT_TYPE_TITLE[position]);
			holder.textview.setText(name);

			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), ROOT_TYPE_ICONS[position]);
			holder.imageView.setImageBitmap(bitmap);

		}

		return convertView;
	}

	/**
	 * Glide loads the image without disk caching, so it is fetched again for each request. The
	 * bitmap is applied to the captured holder only if it still expects the same URL.
	 */
	private void setImage(final ViewHolder holder, final String imgUrl) {
		// Set before the load starts so the callback can compare against the newest request made
		// for this holder.
		holder.imageUrl = imgUrl;
		Glide.with(mContext).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (imgUrl.equals(holder.imageUrl)) {
					holder.imageView.setImageBitmap(resource);
				}
			}
		});
	}

	/**
	 * imageUrl holds the URL this cell last requested, or null when the cell shows no remote icon.
	 */
	public class ViewHolder {
		public AutoFitTextView textview;
		private ImageView imageView;
		private String imageUrl;

	}
}
