/*
 * Shows and pages through the items of one optional group: getRecyclerAdapter builds an inner item
 * adapter wrapped in an LRecyclerViewAdapter, and loadCheckingItems fetches items from the
 * Retrofit service, passing the inner adapter's current item count as one of the request
 * arguments. The response is not added to the adapter here; it goes to the Handler as a Message
 * carrying the Result, with what chosen from the return code, and appendItems adds fetched items
 * to the list. Rows show only a name with swiping disabled; tapping a row calls the registered
 * ItemClickListener, and openItemDetail opens a subject or company detail screen depending on the
 * item's type.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySyncloudGroupitemsCheckingBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.AtlasHomeActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.widget.recyclerview.SwipeMenuView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class SynCloudGroupItemsCheckingViewModel extends BaseObservable {

	private Context context = null;
	private LRecyclerViewAdapter recyclerAdapter = null;
	private MonitorEditorOptionalAdapter editorAdapter = null;
	private ActivitySyncloudGroupitemsCheckingBinding binding = null;
	private boolean isChecking = false;
	/**
	 * loadCheckingItems reads its own parameter, not this field.
	 */
	private OptionalGroupEntity groupEntity = null;
	private Handler handler = null;
	private LoadingDialog loadingDialog = null;
	
	public SynCloudGroupItemsCheckingViewModel(Context context, ActivitySyncloudGroupitemsCheckingBinding binding, Handler handler, OptionalGroupEntity groupEntity) {
		super();
		this.context = context;
		this.binding = binding;
		this.handler = handler;
		this.groupEntity = groupEntity;
		loadingDialog = new LoadingDialog(context);
	}
	
	/**
	 * The inner and wrapping adapters are created as a pair, so if either is missing both are
	 * rebuilt and any items held by the old inner adapter are dropped.
	 */
	public LRecyclerViewAdapter getRecyclerAdapter() {
		if (recyclerAdapter == null || editorAdapter == null) {
			editorAdapter = new MonitorEditorOptionalAdapter(context);
			recyclerAdapter = new LRecyclerViewAdapter(editorAdapter);
		}
		return recyclerAdapter;
	}
	
	/**
	 * Null until getRecyclerAdapter has been called.
	 */
	public MonitorEditorOptionalAdapter getEditorAdapter() {
		return editorAdapter;
	}
	
	/**
	 * getRecyclerAdapter must have run first, because the request arguments read editorAdapter's
	 * item count. A null context returns silently, and a missing network sends message 0 before
	 * the loading dialog is shown.
	 */
	public void loadCheckingItems(OptionalGroupEntity groupEntity) {
		if (context == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			return;
		}
		loadingDialog.show();
		RetrofitServiceImpl.getInstance(context).fetchRankedItems(new Observer() {

			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(Object value) {
				handleItemsResult((Result<ArrayList<ItemEntity>>) value);
			}

			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
				handler.sendEmptyMessage(-8);
			}

			// Dismissing here as well closes the dialog when the stream completes without emitting
			// a value, since handleItemsResult only runs from onNext.
			@Override
			public void onComplete() {
				loadingDialog.dismiss();
			}
			
			// A null result sends nothing; return codes outside the five listed leave what at 0
			// while the Result is still attached and sent.
			public void handleItemsResult(Result<ArrayList<ItemEntity>> obj) {
				loadingDialog.dismiss();
				if (obj != null) {
					Message msg = new Message();
					if (obj.getReturncode().equals("0")) {
						msg.what = -1;
					} else if (obj.getReturncode().equals("100")) {
						msg.what = -4;
					} else if (obj.getReturncode().equals("200")) {
						msg.what = -5;
					} else if (obj.getReturncode().equals("400")) {
						msg.what = -6;
					} else if (obj.getReturncode().equals("201")) {
						msg.what = -11;
					}
					msg.obj = obj;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		}, Constants.userId, Constants.userToken, groupEntity.getGroupId(), "50", editorAdapter.getDataCount()+"", groupEntity.getGroupType());
	}
	
	/**
	 * Inner RecyclerView adapter holding the accumulated items and a checked flag per position; it
	 * is non-static, so each one belongs to a single view model instance.
	 */
	public class MonitorEditorOptionalAdapter extends RecyclerView.Adapter {
		
		private Context context = null;
		public ArrayList<ItemEntity> items = null;
		/**
		 * Maps each item position to its checked flag; bindSearchViewHolder unboxes the entry for
		 * every bound position, so an entry must exist for each item.
		 */
		private HashMap<Integer, Boolean> checkedStates = null;
		private boolean showCheckBox = true;
		private ItemClickListener itemClickListener = null;
		private onSwipeListener swipeListener;

	    /**
	     * items is still null here, so initCheckedStates adds nothing until the first appendItems.
	     */
	    public MonitorEditorOptionalAdapter(Context context) {
	    	super();
	    	this.context = context;
	    	checkedStates = new HashMap<>();
	    	initCheckedStates();
	    }
	    
	    /**
	     * Writes false for every position from 0 to size-1, so each call also clears flags set
	     * earlier; e.g. after appending 3 items to 2, positions 0 to 4 are all unchecked.
	     */
	    private void initCheckedStates() {
	    	if (items == null) {
	    		return;
	    	}
	    	for (int i=0; i<items.size(); i++) {
	    		checkedStates.put(i, false);
	    	}
	    }
	    
	    /**
	     * The argument must not be null, since addAll throws on null. Notification goes through
	     * the outer editorAdapter field, which is this same adapter when it was built by
	     * getRecyclerAdapter.
	     */
	    public void appendItems(ArrayList<ItemEntity> items) {
	    	if (this.items == null) {
	    		this.items = new ArrayList<>();
	    		this.items.addAll(items);
	    	} else {
	    		this.items.addAll(items);
	    	}
	    	initCheckedStates();
	    	editorAdapter.notifyDataSetChanged();
	    }
	    
		public ArrayList<ItemEntity> getItems() {
			return items;
		}

		public int getDataCount() {
			if (items == null) {
				return 0;
			}
			return items.size();
		}
		
		public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
			return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.monitor_editor_optional_recyclerview_item, parent, false), context);
		}

		/**
		 * The swipe menu is turned off and the content is stretched to the full screen width; the
		 * checkbox is hidden but still gets its position tag and selected state.
		 */
		public void bindSearchViewHolder(SearchViewHolder holder, int position) {
			holder.swipeMenu.setSwipeEnable(false);
			holder.contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
			ItemEntity item = getItem(position);
			holder.nameText.setText(item.getName());
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setTag(new Integer(position));
			holder.checkBox.setSelected(checkedStates.get(position));
		}

		/**
		 * View holder for one row; its click listeners read the adapter position at click time
		 * rather than the position it was bound at.
		 */
		public class SearchViewHolder extends RecyclerView.ViewHolder {

			public TextView nameText = null;
			public LinearLayout contentLayout = null;
			public Context context = null;
			public ImageView checkBox = null;
			public SwipeMenuView swipeMenu = null;
			public TextView relationText = null;
			public TextView deleteText = null;
			
			public SearchViewHolder(View itemView, Context context) {
				super(itemView);
				this.context = context;
				swipeMenu = (SwipeMenuView) itemView.findViewById(R.id.swipe_menu);
				nameText = (TextView) itemView.findViewById(R.id.search_result_name);
				deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
				contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
				checkBox = (ImageView) itemView.findViewById(R.id.im_checkbox);
				relationText = (TextView) itemView.findViewById(R.id.btn_checkRelation);
				contentLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(v, getAdapterPosition());
						}
					}
				});
				// Indexes items at one less than the adapter position and opens AtlasHomeActivity
				// with that item under "bean" inside the "listBundle" bundle; the content and
				// delete listeners pass the unadjusted position.
				relationText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", items.get(getAdapterPosition()-1));
						intent.putExtra("listBundle", bundle);
						intent.setClass(MonitorEditorOptionalAdapter.this.context, AtlasHomeActivity.class);
						MonitorEditorOptionalAdapter.this.context.startActivity(intent);
					}
				});
				deleteText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (swipeListener != null) {
							swipeListener.onSwipe(getAdapterPosition());
						}
					}
				});
			}

		}
		
		/**
		 * Any item whose type contains "subject" opens SubjectDetailActivity; every other item,
		 * including a null entry, opens CompanyDetailActivity with the item under "bean". A null
		 * or empty list opens nothing.
		 */
		public void openItemDetail(int index) {
			Intent intent = new Intent();
			if (items != null && items.size() > 0) {
				ItemEntity bean = items.get(index);
				if (bean != null && bean.getType().contains("subject")) {
					intent.putExtra("bean", bean);
					intent.setClass(context, SubjectDetailActivity.class);
					context.startActivity(intent);
				} else {
					intent.setClass(context, CompanyDetailActivity.class);
					intent.putExtra("bean", bean);
					context.startActivity(intent);
				}
			}
		}

		@Override
		public int getItemCount() {
			return items==null? 0:items.size();
		}

		/**
		 * No bounds or null check; position must lie within items.
		 */
		public ItemEntity getItem(int position) {
			return items.get(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindSearchViewHolder((SearchViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createSearchViewHolder(parent, viewType);
		}
		
		public void setItemClickListener(ItemClickListener listener) {
			this.itemClickListener = listener;
		}

	}
	
	/**
	 * Receives the clicked row view and its adapter position.
	 */
	public interface ItemClickListener {
		public void onItemClick(View view, int position);
	}
	
	/**
	 * Receives the adapter position of the row whose delete text was tapped.
	 */
	public interface onSwipeListener {
		public void onSwipe(int position);
	}
	
}
