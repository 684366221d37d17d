/*
 * Lets the user edit one filter setting passed in through the Intent as "bean". Its items are
 * grouped by type, and each group is shown as a ListView row with a grid of toggleable items and a
 * select-all checkbox. A tap on an item or a checkbox sends an update request first, and the
 * display changes only after a success reply. Replies come back through Handler messages: the
 * inner handler toggles one grid item, and the activity handler regroups the data, posts an
 * AttentionChangedEvent or forces a logout. Leaving the screen by any route returns the current
 * setting under "parentBean" with result code 1.
 */
package com.zaltario.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.elmeto.model.FilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.widget.ImageTextButton;
import com.zaltario.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义关注
 */
public class AttentionSingleTypeCheckingActivity extends BaseActivity implements
		OnClickListener, TitleBar.OnChildClickedListener,
		TitleBar.TitleCreator {
	private ListView listview;
	private ExpandableGridViewAdapter mAdapter = null;
	/**
	 * The setting being edited. The grids show these same item objects, so toggling them in place
	 * changes this bean, which is what the caller gets back. A successful reset replaces it.
	 */
	private FilterSettingEntity parenBean;
	private TitleBar mTitleBar = null;
	private TextView btn_complete;

	/**
	 * Both values come from the Intent and are handed unchanged to every update request.
	 */
	private String fromPager = null;
	private String subid = "";

	@Override
	protected int getLayoutView() {
		return R.layout.activity_attentioncontent_setting;
	}

	@Override
	protected void onCreateBinding() {
		setContentView(getLayoutView());
		parenBean = (FilterSettingEntity) this.getIntent().getSerializableExtra(
				"bean");
		fromPager = getIntent().getStringExtra("fromPager");
		subid = getIntent().getStringExtra("subid");
		init();
	}

	public void init() {

		btn_complete = (TextView) this.findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview_grid);
		// The handler field is set when the activity is constructed, so it is already non-null
		// when passed here.
		mAdapter = new ExpandableGridViewAdapter(this, this.getLayoutInflater(),
				fromPager, subid, handler);
		listview.setAdapter(mAdapter);
		mTitleBar = (TitleBar) this.findViewById(R.id.nav_title_bar);
		mTitleBar.initTitle(this, this);

		classifyDatas();

	}

	/**
	 * Groups the items by type, in the order each type first appears. For example, items of types
	 * A, B, A become two groups, A holding the first and third items and B holding the second.
	 * Each group's name is its type.
	 */
	private void classifyDatas() {
		ArrayList<FilterItemEntity> datas = parenBean.getSet_item();
		// With no items the adapter is never given a list, so it keeps showing whatever it had
		// before.
		if (datas == null || datas.size() == 0) {
			return;
		}
		ArrayList<FilterSettingEntity> ret = new ArrayList<FilterSettingEntity>();
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		for (int i = 0; i < datas.size(); i++) {
			FilterItemEntity item = datas.get(i);
			ArrayList<FilterItemEntity> cur = null;
			// The first item of a given type creates both its group list and its entry in ret, so
			// ret keeps first-appearance order.
			if (retMap.get(item.getType()) == null) {
				cur = new ArrayList<FilterItemEntity>();
				FilterSettingEntity curItem = new FilterSettingEntity();
				curItem.setSet_name(item.getType());
				ret.add(curItem);
			} else {
				cur = (ArrayList<FilterItemEntity>) retMap.get(item.getType());
			}
			cur.add(item);
			retMap.put(item.getType(), cur);
		}

		// The lists are attached in a second pass, after every item has been placed in its group.
		for (int i = 0; i < ret.size(); i++) {
			ret.get(i)
					.setSet_item(
							(ArrayList<FilterItemEntity>) retMap.get(ret.get(i)
									.getSet_name()));
		}

		mAdapter.setDataList(ret);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void createTitleObj(Context context,
			com.zaltario.widget.TitleBar.TitleObject object) {
		object.mStyle = 16404;
		object.mTitle_text = parenBean.getSet_name();
		object.mRight_text = "恢复默认";
		object.mLeftDrawable = this.getResources().getDrawable(
				R.drawable.icon_back);
		object.mListener = this;
	}

	@Override
	public void getTitle(TitleBar mTitleBar) {
		this.mTitleBar = mTitleBar;

	}

	@Override
	public boolean OnChildClick(View v) {
		// Each title bar area carries an Integer tag that says which side was tapped.
		switch ((Integer) v.getTag()) {
		case TitleBar.title_left_layout_id:
			Intent intent = new Intent();
			intent.putExtra("parentBean", parenBean);
			// The title back button, the hardware back key and the complete button all return the
			// same result.
			setResult(1, intent);
			finish();
			break;
		case TitleBar.title_right_layout_id:
			initTipDialog();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// finish() has already set the result before super.onBackPressed() runs.
		Intent intent2 = new Intent();
		intent2.putExtra("parentBean", parenBean);
		setResult(1, intent2);
		finish();
		super.onBackPressed();
	}

	/**
	 * Shows a yes/no dialog. Only "yes" sends the reset request; both buttons close the dialog.
	 */
	public void initTipDialog() {
		final TipsDialog builder = new TipsDialog(this, R.style.MyDialog);
		builder.setContentViews();
		builder.setTitle("提示");
		builder.setContent("是否确认要将" + parenBean.getSet_name() + "的筛选条件重置");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetMonitorSetting(parenBean.getParent_type(),
						parenBean.getSet_type(), fromPager);
				builder.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.dismiss();
			}
		});
		builder.show();

	}

	/**
	 * Asks the server to restore this setting's defaults. On success it swaps in the returned
	 * setting and sends -1 so the grids are rebuilt.
	 */
	public void resetMonitorSetting(final String parentType,
			final String setType, final String fromPager) {

		// When offline it sends what 0, which the activity handler ignores, and makes no request.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			return;
		}
		loading.show();
		RetrofitServiceImpl
				.getInstance(this)
				.reSetFilterSetting(
						new Observer<Result<ArrayList<FilterRootEntity>>>() {

							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onComplete() {
							}

							@Override
							public void onError(Throwable e) {
								loading.dismiss();
								handler.sendEmptyMessage(-8);
							}

							@Override
							public void onNext(
									Result<ArrayList<FilterRootEntity>> t) {
								loading.dismiss();
								if (t != null) {
									Message message = new Message();
									if (t.returncode.equals("0")) {
										ArrayList<FilterRootEntity> tmprootItem = t
												.getData();
										// Only the first entry of the first root in the reply is
										// used, and only when both lists are non-empty.
										if (tmprootItem != null
												&& tmprootItem.size() > 0
												&& tmprootItem.get(0)
														.getRoot_list() != null
												&& tmprootItem.get(0)
														.getRoot_list().size() > 0) {

											// The returned setting gets the old bean's parent type
											// before it replaces the bean.
											tmprootItem
													.get(0)
													.getRoot_list()
													.get(0)
													.setParent_type(
															parenBean
																	.getParent_type());
											parenBean = tmprootItem.get(0)
													.getRoot_list().get(0);
										}
										// Sent even when the reply had nothing to use, in which
										// case the old bean is simply regrouped.
										message.what = -1;
									} else {
										// Codes 100, 200 and 400 map to -4, -5 and -6. Any other
										// non-zero code leaves what at 0.
										if (t.returncode.equals("100"))
											message.what = -4;
										else if (t.returncode.equals("200"))
											message.what = -5;
										else if (t.returncode.equals("400"))
											message.what = -6;
									}
									message.obj = t;
									handler.sendMessage(message);
									loading.dismiss();
								}
							}
						}, Constants.userId, Constants.userToken, parentType,
						fromPager, setType);
	}

	/**
	 * One row per type group: a title, a grid of that group's items, and a select-all checkbox.
	 */
	class ExpandableGridViewAdapter extends BaseAdapter {
		private static final String TAG = "MyAdapter";
		private ArrayList<FilterSettingEntity> mDataList;
		private Context context = null;
		private LayoutInflater inflater;
		private Handler mhandler = null;
		private LoadingDialog loading = null;
		private String fromPager = null;
		private String subid = null;

		public ExpandableGridViewAdapter(Context cm, LayoutInflater layoutInflater,
				String fromPager, String subid, Handler handler) {
			context = cm;
			inflater = layoutInflater;
			this.fromPager = fromPager;
			this.subid = subid;
			mhandler = handler;
			// Update requests made from the rows use this adapter's own loading dialog.
			loading = new LoadingDialog(context);
		}

		public void setDataList(ArrayList<FilterSettingEntity> data) {
			mDataList = data;
			notifyDataSetChanged();
		}

		class MyViewHolder {
			private TextView titleTextView;
			private GridView contentGridView;
			private CheckBox cb_all_select;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so each row gets a fresh grid
			// adapter built from the current item objects.
			final MyViewHolder viewHolder = new MyViewHolder();
			View myView = inflater.inflate(R.layout.adapter_listview, null);
			viewHolder.titleTextView = (TextView) myView
					.findViewById(R.id.list_txt_title);
			viewHolder.titleTextView.setVisibility(View.VISIBLE);

			viewHolder.contentGridView = (GridView) myView
					.findViewById(R.id.list_grid);
			viewHolder.cb_all_select = (CheckBox) myView
					.findViewById(R.id.cb_all_select);

			myView.setTag(viewHolder);
			// A new list, but holding the same item objects, so selection changes still reach
			// parenBean.
			ArrayList<FilterItemEntity> datas = new ArrayList<FilterItemEntity>();
			final GridViewItemAdpater gridViewItemAdpater;
			if (mDataList != null && mDataList.size() > 0) {
				FilterSettingEntity entity = mDataList.get(position);
				if (entity != null) {
					// Groups from classifyDatas always carry their type as a name; the parent name
					// is only a fallback.
					if (entity.getSet_name() != null)
						viewHolder.titleTextView.setText(entity.getSet_name());
					else
						viewHolder.titleTextView.setText(parenBean
								.getSet_name());
				}
				ArrayList<FilterItemEntity> tmpSetItem = mDataList.get(position)
						.getSet_item();
				if (tmpSetItem != null && tmpSetItem.size() > 0) {
					for (int i = 0; i < tmpSetItem.size(); i++)
						datas.add(tmpSetItem.get(i));

					gridViewItemAdpater = new GridViewItemAdpater(parenBean, datas, context,
							viewHolder.contentGridView, viewHolder);
					// 在ListView中生成GridView列表
					viewHolder.contentGridView.setAdapter(gridViewItemAdpater);

					if (datas != null) {
						// Checked only when no item in the group is "0".
						boolean isSelected = isAllSecleted(datas);
						viewHolder.cb_all_select.setChecked(isSelected);
					}

					viewHolder.cb_all_select
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// By the time onClick runs, the CheckBox has already flipped
									// itself. This line reads the state the user asked for, and
									// the next line reverts it until the server confirms.
									boolean isSelected = viewHolder.cb_all_select
											.isChecked();
									viewHolder.cb_all_select
											.setChecked(!isSelected);

									// A request to check sends state "1", a request to uncheck
									// sends "0", with the group name as the type and no single
									// item.
									if (isSelected) {
										updateMonitorSetting(
												parenBean,
												null,
												position,
												fromPager,
												"1",
												mDataList.get(position)
														.getSet_name(), subid,
												null, viewHolder,
												gridViewItemAdpater);
									} else {
										updateMonitorSetting(
												parenBean,
												null,
												position,
												fromPager,
												"0",
												mDataList.get(position)
														.getSet_name(), subid,
												null, viewHolder,
												gridViewItemAdpater);
									}
								}
							});
				}
			}
			return myView;
		}

		/**
		 * Returns true for an empty list. Only "0" counts as unselected, so any other value
		 * passes.
		 */
		private boolean isAllSecleted(ArrayList<FilterItemEntity> ret) {
			for (int i = 0; i < ret.size(); i++) {
				if (ret.get(i).getSelected().equals("0"))
					return false;
			}
			return true;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mDataList != null) {
				count = mDataList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object data = null;
			if (mDataList != null && mDataList.size() > 0) {
				data = mDataList.get(position);
			}
			return data;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Sends one selection change. With an item, its code is the item id. With a row holder and
		 * grid adapter, it is a select-all change for the whole group.
		 */
		public void updateMonitorSetting(final FilterSettingEntity itemOne,
				final FilterItemEntity two, final int position,
				final String fromPager, final String state,
				final String parenttype, final String subid, final Handler myhandler,
				final MyViewHolder viewHolder, final GridViewItemAdpater gridViewItemAdpater) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				if (mhandler != null) {
					mhandler.sendEmptyMessage(0);
				}
				return;
			}
			loading.show();
			// Select-all calls pass no item, so the item id goes out as null.
			String itemid = two != null ? two.getCode() : null;
			String setType = itemOne != null ? itemOne.getSet_type() : null;
			RetrofitServiceImpl.getInstance(context).updateMonitorSetting(
					new Observer<Result>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onComplete() {
							loading.dismiss();
						}

						@Override
						public void onError(Throwable e) {
							loading.dismiss();
							mhandler.sendEmptyMessage(-8);
						}

						@Override
						public void onNext(Result t) {
							if (t != null) {
								Message message = new Message();
								Message msg = new Message();
								// On success, -2 goes to mhandler (which posts the change event)
								// and, when myhandler was given, to the grid.
								if (t.returncode.equals("0")) {
									message.what = -2;
									msg.what = -2;
									// Only a select-all call has a holder and adapter. The
									// checkbox is flipped to the confirmed state and every item in
									// the grid is set to match it.
									if (viewHolder != null
										&& gridViewItemAdpater != null) {
											viewHolder.cb_all_select
													.setChecked(!viewHolder.cb_all_select
															.isChecked());
											if (viewHolder.cb_all_select
													.isChecked())
												gridViewItemAdpater
														.setAllSelect();
											else
												gridViewItemAdpater
														.setAllUnSelect();
									}
								} else {
									if (t.returncode.equals("100"))
										message.what = -4;
									else if (t.returncode.equals("200"))
										message.what = -5;
									else if (t.returncode.equals("400"))
										message.what = -6;
								}
								// The tapped item's index travels in arg1 so the grid handler
								// knows which item to toggle.
								msg.arg1 = position;
								message.obj = t;
								// The grid handler gets this message on failure too, but it only
								// acts on -2.
								if (myhandler != null)
									myhandler.sendMessage(msg);
								mhandler.sendMessage(message);
							}
							loading.dismiss();
						}
					}, Constants.userId, Constants.userToken, setType, itemid,
					fromPager, parenttype, state);
		}

		/* 子元素 */
		public class GridViewItemAdpater extends BaseAdapter {

			private ArrayList<FilterItemEntity> mList;
			private Context mContext;
			private FilterSettingEntity parentbean = null;
			private GridView contentGridView;
			private MyViewHolder finalViewHolder;

			/**
			 * Receives the per-item success messages that updateMonitorSetting sends for taps
			 * inside this grid.
			 */
			Handler myhandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == -2) {
						int position = msg.arg1;
						updateOne(position);
					}
				}
			};

			public GridViewItemAdpater(FilterSettingEntity parentbean,
					ArrayList<FilterItemEntity> datas, Context context,
					GridView contentGridView, MyViewHolder finalViewHolder) {
				this.mList = datas;
				this.mContext = context;
				this.parentbean = parentbean;
				this.contentGridView = contentGridView;
				this.finalViewHolder = finalViewHolder;
				notifyDataSetChanged();
			}

			public void refresh(ArrayList<FilterItemEntity> datas) {
				this.mList = datas;
				notifyDataSetChanged();
			}

			public void setAllSelect() {
				for (int i = 0; i < mList.size(); i++)
					mList.get(i).setSelected("1");
				notifyDataSetChanged();
			}

			public void setAllUnSelect() {
				for (int i = 0; i < mList.size(); i++)
					mList.get(i).setSelected("0");
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				if (mList == null) {
					return 0;
				} else {
					return mList.size();
				}
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Redraws one item after a confirmed change and then refreshes the row's select-all
			 * checkbox.
			 */
			private void updateOne(int position) {
				// 得到第一个可显示控件的位置，
				int visiblePosition = contentGridView.getFirstVisiblePosition();
				// 只有当要更新的view在可见的位置的时候，才更新，不可见时，跳过不更新
				if (position >= visiblePosition
						&& position <= contentGridView.getLastVisiblePosition()) {

					// 得到要更新的item的view
					View view = contentGridView.getChildAt(position
							- visiblePosition);

					ImageTextButton imageTextButton = (ImageTextButton) view
							.findViewById(R.id.itemview);
					imageTextButton.setText(mList.get(position).getName());
					// The item's flag is flipped here, after the server has confirmed the change.
					mList.get(position).setSelected(
							mList.get(position).getSelected().equals("1") ? "0"
									: "1");
					if (mList.get(position).getSelected().equals("1")) {
						imageTextButton.setClickStatus(true);
						imageTextButton.setBackground(mContext.getResources()
								.getDrawable(R.drawable.shape_blue_stroke));
					} else {
						imageTextButton.setClickStatus(false);
						imageTextButton.setBackground(mContext.getResources()
								.getDrawable(R.drawable.shape_gray_stroke));
					}
					imageTextButton.setTextColor(mContext.getResources()
							.getColor(R.color.color_text_drag_tip));

				}
				// Recomputed after every item change, so the checkbox unchecks as soon as any item
				// in the group is "0".
				boolean isSelected = isAllSecleted(mList);
				finalViewHolder.cb_all_select.setChecked(isSelected);
			}

			@SuppressLint("InflateParams") @Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Draws an item blue when its flag is "1" and gray otherwise. Like the row
				// adapter, it inflates a new view on every call.
				final ContentHolder tempholder = new ContentHolder();
				View myView = inflater
						.inflate(R.layout.gridview_item_layout, null);
				tempholder.itemview = (ImageTextButton) myView
						.findViewById(R.id.itemview);
				myView.setTag(tempholder);
				tempholder.itemview.setText(mList.get(position).getName());
				if (mList.get(position).getSelected().equals("1")) {
					tempholder.itemview.setClickStatus(true);
					tempholder.itemview.setBackground(mContext.getResources()
							.getDrawable(R.drawable.shape_blue_stroke));
				} else {
					tempholder.itemview.setClickStatus(false);
					tempholder.itemview.setBackground(mContext.getResources()
							.getDrawable(R.drawable.shape_gray_stroke));
				}

				tempholder.itemview.setTextColor(mContext.getResources()
						.getColor(R.color.color_text_drag_tip));
				myView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The button's current status decides the request: off sends "1" and on
						// sends "0". The view is left unchanged until the reply arrives.
						if (!tempholder.itemview.getClickStatus())
							updateMonitorSetting(parentbean,
									mList.get(position), position, fromPager,
									"1", "", subid, myhandler, null, null);
						else
							updateMonitorSetting(parentbean,
									mList.get(position), position, fromPager,
									"0", "", subid, myhandler, null, null);
					}
				});

				return myView;
			}

			class ContentHolder {
				private ImageTextButton itemview;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_complete) {
			Intent intent = new Intent();
			intent.putExtra("parentBean", parenBean);
			setResult(1, intent);
			this.finish();
		}
	}

	/**
	 * Gets every request outcome from this screen. Only -6, -1 and -2 are acted on, and other
	 * codes such as -4, -5, -8 and 0 do nothing here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result editLableDataBean = (Result) msg.obj;
			switch (msg.what) {
			// Code 400 ends the session, passing the server's info text to the forced logout.
			case -6:
				if (editLableDataBean != null)
					EdrDataManger.getInstance().forceLogout(
							ViewManager.getInstance().getCurrentActivity(),
							editLableDataBean.getInfo());
				break;

			// After a reset, regroups the new parenBean and refills the list.
			case -1:// 更新成功

				classifyDatas();

				break;

			// Tells other screens that the follow settings for this fromPager have changed.
			case -2:// 更新成功
				EventBus.getDefault().post(
						new AttentionChangedEvent(fromPager));
				break;
			default:
				break;
			}
		}
	};

}
