/*
 * Binds a list of monitored news entries to RecyclerView rows and handles what the user does with
 * each row. Every row shows a title, an optional risk label, the source with a relative time, and
 * wrapped lines of related-item chips sized by measuring their text. Tapping a row opens the
 * article in a web view, tapping a chip opens a subject or company page, and the share button
 * opens a popup. The collect button calls the server to add or remove the item, updates the icon
 * and the local SQLite copy, and reports each outcome to the supplied Handler as a Message code.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.ClipboardUtil;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.widget.ColorTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MonitorNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {
	/**
	 * Null until the first non-empty setData; onBindViewHolder, the click listeners and the
	 * collection callbacks all read rows from this list by position.
	 */
	private ArrayList<MonitorNewsEntity> mDataList =null;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * When false, onBindViewHolder hides the related-item container instead of filling it.
	 */
	private boolean isShowRelated = true;

	/**
	 * Receives outcome codes: 0 for no network, -8 for a failed request, -2 or -3 for a successful
	 * add or remove, and -4, -5 or -6 for return codes 100, 200 or 400.
	 */
	private Handler mhandler=null;
	/**
	 * Only the value "all" matters: it makes rows prefix their title with the subtitle.
	 */
	private String newsType=null;
	/**
	 * Anchor view passed to the share popup.
	 */
	public View view;
	/**
	 * Pixel gap subtracted after each chip when fitting chips into a line.
	 */
	final int itemMargins = 20;
	/**
	 * Top margin in pixels given to every chip line after the first.
	 */
	final int lineMargins = 20;
	public MonitorNewsAdapter(Context context,View view,Handler mhandler) {
		this.mContext=context;
		this.view=view;
		this.mhandler=mhandler;
		inflater = LayoutInflater.from(context);
	}
	public void setHandler(Handler mhandler) {
		this.mhandler = mhandler;
	}
	

	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	/**
	 * Removes only the first entry whose id and type both match, then refreshes every row; the
	 * entry's id and type must be non-null for the equals calls.
	 */
	public synchronized void remove(String id,String type) {

		if (mDataList!=null && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				if (mDataList.get(i).getId().equals(id) && mDataList.get(i).getType().equals(type)) {
					mDataList.remove(i);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	public boolean isShowRelated() {
		return isShowRelated;
	}
	public void setShowRelated(boolean isShowRelated) {
		this.isShowRelated = isShowRelated;
	}

	public MonitorNewsEntity getData(int position) {
		return mDataList .get(position);
	}
	public ArrayList<MonitorNewsEntity> getDataList() {
		return mDataList;
	}

	/**
	 * Empties the list in place, so a list handed to setData is emptied too, since setData keeps
	 * the caller's list rather than a copy.
	 */
	public void clear() {
		if(mDataList!=null) {mDataList.clear();}
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list is ignored, so the previous rows stay on screen; otherwise the adapter
	 * keeps and shares the given list.
	 */
	public void setData(ArrayList<MonitorNewsEntity> list) {
		if (list == null || list.size() == 0)
			return;
		mDataList = list;
		notifyDataSetChanged();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// There is only one view type, so every row uses the same item layout.
		return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.monitornews_recyclelist_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		holder.setIsRecyclable(false);//禁止回收
		final NewsViewHolder viewHolder = (NewsViewHolder)holder;
		final MonitorNewsEntity santongNews = getData(position);
		// A "快讯" subtitle always prefixes the title; any other non-empty subtitle prefixes it only
		// when newsType is "all", e.g. subtitle "A" with title "B" shows "A | B".
		if (santongNews.getSubtitle()!=null && !santongNews.getSubtitle().equals("")){
			if (santongNews.getSubtitle().equals("快讯")) {
				viewHolder.newstitle.setText("快讯 | "+santongNews.getTitle());
			}else {
				if (newsType!=null && newsType.equals("all")){
					viewHolder.newstitle.setText(santongNews.getSubtitle()+" | "+santongNews.getTitle());
				}else {
					viewHolder.newstitle.setText(santongNews.getTitle());
				}
			}
		}else {
			viewHolder.newstitle.setText(santongNews.getTitle());
		}

		// A non-empty color string goes to Color.parseColor, which throws for a string it cannot
		// parse; an empty one falls back to the dark resource color.
		if(santongNews.getRisk()!=null&&!santongNews.getRisk().equals("")){
			if(santongNews.getColor()!=null&&!santongNews.getColor().equals("")){
				viewHolder.risktype.setmTitleText(santongNews.getRisk(),Color.parseColor(santongNews.getColor()));
			}else{
				viewHolder.risktype.setmTitleText(santongNews.getRisk(),mContext.getResources().getColor(R.color.dark));
			}
			viewHolder.risktype.setVisibility(View.VISIBLE);
		}else{
			viewHolder.risktype.setVisibility(View.GONE);
		}
		// Dates of at least 14 characters are read as yyyyMMddHHmmss and shown as a time-ago
		// string; shorter dates are shown as given.
		if (santongNews.getDate()!= null && santongNews.getDate().length() >= 14) {
			if (santongNews.getSource()!=null && !santongNews.getSource().equals("")){
				viewHolder.news_resource_time.setText(santongNews.getSource()+" · "+Functions.getTimeAgo(santongNews.getDate(), "yyyyMMddHHmmss"));
			}else {
				viewHolder.news_resource_time.setText(Functions.getTimeAgo(santongNews.getDate(), "yyyyMMddHHmmss"));
			}
		} else {
			if (santongNews.getSource()!=null && !santongNews.getSource().equals("")){
				viewHolder.news_resource_time.setText(santongNews.getSource()+" · "+santongNews.getDate());
			}else {
				viewHolder.news_resource_time.setText(santongNews.getDate());
			}
		}

		// The container is emptied before each fill so a rebind does not append a second set of
		// chips.
		if (isShowRelated) {
			if (santongNews.getRelatedList() != null && santongNews.getRelatedList().size() > 0) {

				viewHolder.layout_relatedins.removeAllViews();
				setContent(viewHolder.layout_relatedins, santongNews.getRelatedList(),santongNews.getColor());
			} else {
				viewHolder.layout_relatedins.removeAllViews();
			}
		} else {
			viewHolder.layout_relatedins.setVisibility(View.GONE);
		}

		// A collection value of exactly "1" means collected; null or any other value shows the
		// icon unselected.
		if (mDataList.get(position).getCollection()!=null && mDataList.get(position).getCollection().equals("1")) {
			viewHolder.iv_house.setSelected(true);
		}else {
			viewHolder.iv_house.setSelected(false);
		}
		// Shares the entry's type and id together with the codes built from its related items; the
		// position is captured at bind time and read again at click time.
		viewHolder.iv_dispatch_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String shareType = "";
				
				String refercode = "";
				String relatedCodes = "";
				MonitorNewsEntity newsEntity = mDataList.get(position);
				if (newsEntity != null) {
					shareType = newsEntity.getType();
					refercode = newsEntity.getId();
					relatedCodes = Utils.buildItemCodes(newsEntity.getRelatedList());
				}

				EdrPopupUtil.createNewsSharePopup(mContext, MonitorNewsAdapter.this.view, shareType, refercode, relatedCodes);

			}
		});
		// Chooses remove or add from the collection flag at click time; the icon itself changes
		// only when the server answers with return code 0.
		viewHolder.iv_house_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				boolean isCollected = false;
				if (mDataList.get(position).getCollection()!=null && mDataList.get(position).getCollection().equals("1")) {
					isCollected = true;
				}
				if (isCollected) {//已经采集  去掉采集

					deleteHouseMonitorNew(mDataList.get(position).getId(),mDataList.get(position).getType(),viewHolder);
				}else {
					addHouseMonitorNew(mDataList.get(position).getId(),mDataList.get(position).getType(),viewHolder);
				}

			}
		});
		// The title and the whole row both open the same article.
		viewHolder.newstitle.setOnClickListener(new MyOnClickListener(position));
		viewHolder.itemView.setOnClickListener(new MyOnClickListener(position));
		// Long press copies the title as shown, including any subtitle prefix, and reports whether
		// the copy succeeded.
		viewHolder.newstitle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (v instanceof TextView) {
					String text = ((TextView) v).getText().toString();
					if (!TextUtils.isEmpty(text)) {
						return ClipboardUtil.copyToClipboard(text);
					}
				}
				return false;
			}
		});
	}

	/**
	 *
	 * @param ll
	 *            要填入相关机构的容器
	 * @param institutionBeans
	 * 			要填入的机构列表
	 * @param color
	 * 			新闻分类所对应的颜色
	 * 
	 */
	public void setContent(ViewGroup ll, ArrayList<ItemEntity> institutionBeans,String color) {
		// Lays chips out like wrapped text: chip widths are estimated from text width plus
		// padding, and a new horizontal line starts whenever the remaining width cannot hold the
		// next chip.
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// 获取到IconFont Views需要放入 的LinearLayout宽度
		int allowSurplus = ScreenUtils.getScreenWidth(mContext)- mContext.getResources().getDimensionPixelSize(R.dimen.space_toleftScreen) * 2;
		// The paint measures with the chip name's text size, so measured widths match the chip's
		// text.
		Paint paint = new Paint();
		View v = null;
		// This sample chip is inflated only to read its horizontal padding and text size; it is
		// never added to the layout.
		v = LayoutInflater.from(mContext).inflate(R.layout.layout_iconfont_textview, null);
		// View 没有drawable构造创建，故无法准确测量TextView的宽度和高度。但可以测量其padding和text的宽度。
		int delta = v.getPaddingLeft() + v.getPaddingRight();
		
		TextView textView = (TextView) v.findViewById(R.id.tv_name);
		paint.setTextSize(textView.getTextSize());

		// 1.定义布局参数
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 新增一行, 新增单个文字的ViewGroup容器
		LinearLayout ll_new = new LinearLayout(mContext);
		ll_new.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll_new.setOrientation(LinearLayout.HORIZONTAL);
		// The first line is added before the loop, so the container holds at least one line even
		// when the list is empty.
		ll.addView(ll_new);

		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only lines created on wrap get this top margin; the first line has none.
		ll_params.setMargins(0, lineMargins, 0, 0);

		// 先测量是否还能容纳一个IconFont
		int originBit = allowSurplus;
		// Example: with 1000 px available, a chip measuring 180 px fits, leaving (int)(1000 - 180
		// + 0.5) - 20 = 800 px for the next chip.
		for (int i = 0; i < institutionBeans.size(); i++) {

			String itemName = institutionBeans.get(i).getShortname();
			// A null short name ends the whole layout at once, so later items are not added and
			// the last line's margins are not reset.
			if (itemName == null) {
				return;
			}

			// 然后测量TextView的宽度
			float measureWidth = paint.measureText(itemName) + delta;

			// The comparison is strict: a chip exactly as wide as the remaining space moves to a
			// new line.
			if (allowSurplus > measureWidth) {// 如果文字能放下
				addItemView(mLayoutInflater, ll_new, params, itemName, institutionBeans.get(i),color);
			} else {// 不能放下就换行
					// 新增一行,并设置marginTop参数
				ll_new = new LinearLayout(mContext);
				ll_new.setLayoutParams(ll_params);
				ll_new.setOrientation(LinearLayout.HORIZONTAL);
				addItemView(mLayoutInflater, ll_new, params, itemName, institutionBeans.get(i),color);
				ll.addView(ll_new);
				// The full width is restored here, and the chip just placed is subtracted by the
				// statement after this branch.
				allowSurplus = originBit;
			}
			// 每个文字占一个宽度
			allowSurplus = (int) (allowSurplus - measureWidth + 0.5f) - itemMargins;
		}
		// 重设整个LinearLayout最后一个TextView的布局参数
		resetTextViewMarginsRight(ll_new);
	}

	/**
	 * 重设整个LinearLayout最后一个TextView的layout_marginRight参数
	 * 
	 * @param parent
	 */
	private void resetTextViewMarginsRight(ViewGroup parent) {
		// Replaces the last child's layout params with plain wrap-content ones, dropping whatever
		// params it was added with; the row must have at least one child.
		int allCount = parent.getChildCount();
		parent.getChildAt(allCount - 1).setLayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The news color, or dark when it is empty. */
	public static int parseNewsColor(Context context, String color) {
		// Empty or null falls back to the dark resource color; any other string must parse with
		// Color.parseColor, which throws otherwise.
		if (TextUtils.isEmpty(color)) {
			return context.getResources().getColor(R.color.dark);
		}
		return Color.parseColor(color);
	}

	private void addItemView(LayoutInflater mLayoutInflater, ViewGroup ll,
							 ViewGroup.LayoutParams params, String itemName, final ItemEntity bean,String color) {
		// Each chip is a fresh inflation of the same layout; the icon view shows the relation
		// badge and the name view takes the click.
		View v = mLayoutInflater.inflate(R.layout.layout_iconfont_textview, null);

		ColorTextView tv_iconfont = (ColorTextView) v.findViewById(R.id.tv_icon);
		TextView tv_name=(TextView)v.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				// Any type containing "subject" opens the subject page; everything else, including
				// a null type, opens the company page, and both receive the entity as the "bean"
				// extra.
				if(bean!=null&&bean.getType()!=null&&bean.getType().contains("subject")){
					intent.setClass(mContext, SubjectDetailActivity.class);
					intent.putExtra("bean",bean);
					mContext.startActivity(intent);
				}else{
					intent.setClass(mContext, CompanyDetailActivity.class);
					intent.putExtra("bean",bean);
					mContext.startActivity(intent);
				}

			}
		});
		// "1" and "2" show a badge tinted with the news color, so a non-empty color must parse in
		// those cases; a missing color falls back to dark. Any other value hides the badge.
		if(bean.getIndirect()!=null){
			if(bean.getIndirect().equals("1")){
				tv_iconfont.setmTitleTextColor(parseNewsColor(mContext, color));
				tv_iconfont.setmTitleText("关联",parseNewsColor(mContext, color));
				tv_iconfont.setAlpha(30);
				tv_iconfont.setVisibility(View.VISIBLE );
			}else if(bean.getIndirect().equals("2")){
				tv_iconfont.setmTitleTextColor(parseNewsColor(mContext, color));
				tv_iconfont.setmTitleText("穿透",parseNewsColor(mContext, color));
				tv_iconfont.setAlpha(30);
				tv_iconfont.setVisibility(View.VISIBLE );
			}else{
				tv_iconfont.setVisibility(View.GONE);
			}
			
		}else{
			tv_iconfont.setVisibility(View.GONE);
		}
		tv_name.setText(itemName);

		ll.addView(v, params);
	}

	@Override
	public int getItemCount() {
		// Reports zero rows until setData has supplied a list.
		return mDataList == null ? 0 : mDataList.size();
	}


	public class NewsViewHolder extends RecyclerView.ViewHolder {
		TextView newstitle;
		TextView newsresource;
		ColorTextView risktype;
		TextView news_resource_time;
		LinearLayout layout_relatedins;
		ImageView iv_dispatch,iv_house;
		LinearLayout iv_house_layout ,iv_dispatch_layout;

		public NewsViewHolder(View itemView) {
			super(itemView);
			newstitle=(TextView)itemView.findViewById(R.id.monitor_newstitle);
			risktype=(ColorTextView) itemView.findViewById(R.id.monitor_risktype);//标签名称
			news_resource_time=(TextView)itemView.findViewById(R.id.news_resource_time);
			layout_relatedins=(LinearLayout)itemView.findViewById(R.id.layout_relatedins);
			iv_house_layout = (LinearLayout) itemView.findViewById(R.id.iv_house_layout);
			iv_dispatch_layout = (LinearLayout) itemView.findViewById(R.id.iv_dispatch_layout);
			iv_dispatch=(ImageView)itemView.findViewById(R.id.iv_dispatch);
			iv_house =(ImageView)itemView.findViewById(R.id.iv_house);


		}
	}

	/**
	 * Holds the position from bind time and opens the article for whichever entry is at that
	 * position when clicked.
	 */
	private class MyOnClickListener  implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Ignores clicks whose stored position is no longer inside the list, for example after
			// remove has shortened it.
			if (mDataList!=null && mDataList.size() > 0 && (mDataList.size() -1) >= position) {
				MonitorNewsEntity santongNews=mDataList.get(position);

				String itemArr = "";
				// The related items are passed as one code string in the "itemArr" extra, next to
				// type, id, collection flag and risk code.
				itemArr = Utils.buildItemCodes(santongNews.getRelatedList());
				Intent i = new Intent();
				i.putExtra("type",santongNews.getType());
				i.putExtra("id",santongNews.getId());
				i.putExtra("collection",santongNews.getCollection());
				i.putExtra("itemArr",itemArr);
				i.putExtra("riskcode",santongNews.getRiskcode());
				i.setClass(mContext, WebViewNewsActivity.class);
				mContext.startActivity(i);
			}
		}

	}

	public void addHouseMonitorNew(final String id, final String type, final NewsViewHolder viewHolder) {
		// Without a network the request is not made and the handler gets code 0.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			if (mhandler != null) {
				mhandler.sendEmptyMessage(0);
			}
			return;
		}
		// The observer reacts only to errors and results; the user id and token are read from
		// Constants at the time of the call.
		RetrofitServiceImpl.getInstance(mContext).addToCollection(new Observer<Result>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onError(Throwable e) {
						if (mhandler != null) {
							mhandler.sendEmptyMessage(-8);
						}
					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(Result result) {
						// A null result sends no message.
						if(result == null) {
						} else {
							Message message = new Message();
							// A return code outside 0, 100, 200 and 400 leaves what at the Message
							// default of zero, and the bundle is still sent.
							if (result.getReturncode().equals("0")) {
								message.what = -2;
								viewHolder.iv_house.setSelected(true);
								// The item is saved locally under the current user, and the shared
								// data manager is closed after this single write.
								SqliteDataManager.getInstance(mContext).saveCollectedNews(id,type, Constants.userId);

								SqliteDataManager.getInstance(mContext).close();
							} else if (result.getReturncode().equals("100")) {
								message.what = -4;
							} else if (result.getReturncode().equals("200")) {
								message.what = -5;
							} else if (result.getReturncode().equals("400")) {
								message.what = -6;
							}
							// The handler receives type, id and the full result, so it can tell
							// which entry the message is about.
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("id", id);
							bundle.putSerializable("result", result);
							message.obj = bundle;
							if (mhandler != null) {
								mhandler.sendMessage(message);
							}
						}
					}
				}, Constants.userId, Constants.userToken,type,id);
	}

	/*
	* 取消订阅采集
	* */
	public void deleteHouseMonitorNew(final String id, final String type,  final NewsViewHolder childViewHolder) {
		// Follows the same steps as addHouseMonitorNew, but calls the remove endpoint and reports
		// success as -3.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			if (mhandler != null) {
				mhandler.sendEmptyMessage(0);
			}
			return;
		}
		RetrofitServiceImpl.getInstance(mContext).removeFromCollection(new Observer<Result>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onError(Throwable e) {
						if (mhandler != null) {
							mhandler.sendEmptyMessage(-8);
						}
					}


					@Override
					public void onComplete() {


					}

					@Override
					public void onNext(Result result) {
						if (result == null) {
						} else {
							Message message = new Message();
							// On success the icon is cleared and the local record for this user is
							// deleted before the manager is closed.
							if (result.getReturncode().equals("0")) {
								message.what = -3;
								childViewHolder.iv_house.setSelected(false);
								SqliteDataManager.getInstance(mContext).deleteCollectedNews(id,type, Constants.userId);
								SqliteDataManager.getInstance(mContext).close();
							} else if (result.getReturncode().equals("100")) {
								message.what = -4;
							} else if (result.getReturncode().equals("200")) {
								message.what = -5;
							} else if (result.getReturncode().equals("400")) {
								message.what = -6;
							}
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("id", id);
							bundle.putSerializable("result", result);
							message.obj = bundle;
							if (mhandler != null) {
								mhandler.sendMessage(message);
							}
						}
					}
				}, Constants.userId, Constants.userToken,type,id);
	}

}
