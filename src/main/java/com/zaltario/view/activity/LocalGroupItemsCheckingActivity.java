/*
 * Android screen for viewing and editing the members of one user-defined group, passed in through
 * the "bean" intent extra. The viewModel runs the page queries and the delete updates, and each
 * reply reaches mHandler as a message whose what code picks the action: fill the list, show an
 * empty tip, toast, or force logout. The title bar's right button switches between browse mode and
 * an edit mode with select-all and delete. deletedList is filled in onClick and trimmed from the
 * shown items when the update reply arrives. The add button opens a search screen, and when that
 * screen returns with code 4 or 5 the list is reloaded.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsBean;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityGroupitemsCheckingBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.GroupItemsCheckingViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;

/**
 * 自选组合成员管理界面activity
 **/
public class LocalGroupItemsCheckingActivity extends BaseActivity
		implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
	private ActivityGroupitemsCheckingBinding binding;
	private GroupItemsCheckingViewModel viewModel;
	private RelativeLayout add_institution;
	private MonitorListView blanktip_RecyclerView;
	/**
	 * Read from the "bean" extra in onCreateBinding; onResume writes the stored member count into
	 * it, and every query and the search screen receive it.
	 */
	private OptionalGroupEntity paramBean = null;
	private LinearLayout layout_bottom;
	/**
	 * True while edit mode is on, when the right title button reads "完成" and the bottom bar is
	 * visible.
	 */
	private boolean isRightBarClick = false;
	private BlankTipAdapter mBlankTipAdapter;
	/**
	 * Set in onCreateBinding and cleared in onDestroy only if it still points to this instance.
	 */
	public static BaseActivity activity;
	private TitleBar mTitleBar;
	private RelativeLayout layout_content;
	/**
	 * Items picked for deletion: filled by the delete button, sent to updateGroupItems, then
	 * removed from the shown list and cleared by the -9 reply. The -3 reply also clears it.
	 */
	private ArrayList<ItemEntity> deletedList = new ArrayList<>();
	private TextView btn_allselect, btn_delete;
	private LRecyclerView recyclerView;// 数据展示列表
	/**
	 * Taken from the viewModel in init after its adapter is installed, and null before that.
	 */
	private GroupItemsCheckingViewModel.MonitorEditorOptionalAdapter mAdapter = null;
	/**
	 * Toasts from mHandler are shown only while this is true.
	 */
	private boolean isResume = false;// 页面是否在前台

	@Override
	protected int getLayoutView() {
		return R.layout.activity_groupitems_checking;
	}

	/**
	 * True while the select-all button reads "取消全选", so the next tap clears every selection; reset
	 * when edit mode ends.
	 */
	private boolean isSelectBtnClick = false;// 是否点击了全选或者取消全选
	/**
	 * 处理数据请求返回的结果
	 */
	private Handler mHandler = new Handler() {

		// Each reply first stops any running refresh or load-more indicator, then branches on
		// msg.what; obj may be null for some codes.
		public void handleMessage(Message msg) {
			Result obj = (Result) msg.obj;
			refreshCompleted();

			ArrayList<ItemEntity> items;
			switch (msg.what) {
			// The reply carries the updated group node, whose total and the user's item limit form
			// the title, e.g. total 12 and item_max 50 give "组合成员(12/50)".
			case -9:

				if (obj != null && obj.getData() != null) {
					OptionalGroupEntity node = (OptionalGroupEntity) obj.getData();

					if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null) {
						Constants.maxSelectCount = Constants.currentUser.getLv_info().getItem_max();
					}

					mTitleBar.tv_title.setText("组合成员(" + node.getTotal() + "/" + Constants.maxSelectCount + ")");
				}
				// 回到修改界面后，有变化，组合首页（管理）需要刷新
				GroupDetailActivity.isGroupItemsChanged = true;

				items = viewModel.getItems();
				// Drops the deleted entries (matched by equals) from the viewModel's items, shows
				// the rest, then empties deletedList so the next delete starts fresh.
				items.removeAll(deletedList);
				mAdapter.setItems(items);
				mAdapter.notifyDataSetChanged();
				deletedList.clear();

				break;

			// If the adapter is now empty, the list is swapped for the blank tip of type 3; a null
			// item list leaves the layout as it is.
			case -3:
				GroupDetailActivity.isGroupItemsChanged = true;
				if (mAdapter.getItems() != null && mAdapter.getItems().size() == 0) {
					layout_content.setVisibility(View.GONE);
					blanktip_RecyclerView.setVisibility(View.VISIBLE);
					mBlankTipAdapter.setType(3);
				}
				deletedList.clear();

				break;
			case -6:

				if (obj != null) {
					// Passes the server's info text to the forced logout.
					EdrDataManger.getInstance().forceLogout(LocalGroupItemsCheckingActivity.this.context, obj.getInfo());
				}

				break;
			case -8:// 连接超时

				// Timeout toast appears only while the screen is in the foreground.
				if (isResume) {
					EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
				}

				break;
			case -5:

				// Shows the server's info text, only in the foreground.
				if (isResume) {
					EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
				}

				break;
			case -4:

				if (isResume) {
					EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
				}
				//如果查询后的动态组合成员是0直接跳到蓝色的空页面
				if(mAdapter.getItems() != null && mAdapter.getItems().size() != 0){
					// A non-empty list stays visible; a null or empty list switches to the type 3
					// blank tip.
					blanktip_RecyclerView.setVisibility(View.GONE);
					layout_content.setVisibility(View.VISIBLE);
			}else{
					blanktip_RecyclerView.setVisibility(View.VISIBLE);
					mBlankTipAdapter.setType(3);
					layout_content.setVisibility(View.GONE);
				}

				break;

			case -1:// 刷新组合成员状态

				// 刷新后的数据
				ArrayList<ItemEntity> data = (ArrayList<ItemEntity>) obj.getData();

				// Once a page returns at least one item, pull-to-refresh is turned off for the
				// rest of the screen's life, leaving load-more.
				if (data != null && data.size() > 0) {
					recyclerView.setPullRefreshEnabled(false);//关闭recyclerview的下拉刷新
				}

				// Pages are appended, not replaced, so each load-more extends the list; an empty
				// but non-null page still shows the content layout, while null shows the blank
				// tip.
				if (data != null) {
					layout_content.setVisibility(View.VISIBLE);
					blanktip_RecyclerView.setVisibility(View.GONE);
					mAdapter.addItems(data);
					mAdapter.notifyDataSetChanged();

				} else {
					layout_content.setVisibility(View.GONE);
					blanktip_RecyclerView.setVisibility(View.VISIBLE);
					mBlankTipAdapter.setType(3);
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreateBinding() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Intent intent = getIntent();
		// The group this screen edits; later code reads it without a null check.
		paramBean = (OptionalGroupEntity) intent.getSerializableExtra("bean");
		binding = DataBindingUtil.setContentView(this, getLayoutView());
		recyclerView = binding.monitorEditorOptionalRecyclerView;
		mTitleBar = binding.groupitemsCheckingTitlebar;
		blanktip_RecyclerView = binding.blanktipRecyclerView;
		blanktip_RecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int type = 0;
				if (mBlankTipAdapter != null) {
					type = mBlankTipAdapter.getType();
				}

			}
		});

		layout_content = binding.layoutContent;

		mTitleBar.initTitle(this, this);
		// The viewModel gets mHandler, so its query replies come back to handleMessage on the main
		// thread.
		viewModel = new GroupItemsCheckingViewModel(this, binding, mHandler, paramBean);
		binding.setViewModel(viewModel);
		// 必须要等到recyclerview加载之后init（）
		init();
		// Must follow init, because the buttons it wires are assigned there.
		setListener();
		activity = this;

	}

	/**
	 * Sets up both lists: the blank tip list shows one placeholder row, and the member list gets
	 * the viewModel's adapter plus refresh and load-more listeners, then starts a refresh.
	 */
	protected void init() {

		add_institution = binding.addInstitution;
		layout_bottom = binding.layoutBottom;
		btn_allselect = binding.btnAllSelect;
		btn_delete = binding.btnDelete;
		mBlankTipAdapter = new BlankTipAdapter(context);

		blanktip_RecyclerView.setAdapter(mBlankTipAdapter);
		blanktip_RecyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
		blanktip_RecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		blanktip_RecyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
		blanktip_RecyclerView.setPullRefreshEnabled(false);
		blanktip_RecyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
		blanktip_RecyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
		blanktip_RecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");

		// One empty bean so the tip list renders exactly one tip row.
		mBlankTipAdapter.addData(new MonitorNewsBean());


		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
		recyclerView.setAdapter(viewModel.getAdapter(paramBean));
		// The rest of the activity reaches the editor adapter through this reference.
		mAdapter = viewModel.getEditorAdapter();

		recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
		recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always asks for the first page: offset "0", size "50".
				viewModel.queryGroupItems(paramBean, "0", "50");

				// Fallback that stops the indicator after 10 seconds in case no reply reaches
				// mHandler.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						refreshCompleted();
					}
				}, 10000L);
			}
		});

		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The next page starts at the current data size; e.g. after 50 loaded items it
				// asks for offset "50", size "50".
				viewModel.queryGroupItems(paramBean, "" + mAdapter.getDataSize(), "50");

				new Handler().postDelayed(new Runnable() {
					public void run() {
						refreshCompleted();
					}
				}, 10000L);
			}
		});

		recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
		recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
		recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
		recyclerView.refresh();
		mAdapter.setOnItemClickListener(new GroupItemsCheckingViewModel.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// A tap flips the selection of that row's position.
				viewModel.getEditorAdapter().toggleSelection(position);

			}
		});
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * 刷新提示已完成
	 */
	public void refreshCompleted() {

		// Only a visible list is told its refresh is done, with the default page size.
		if (blanktip_RecyclerView != null && blanktip_RecyclerView.getVisibility() == View.VISIBLE) {
			blanktip_RecyclerView.refreshComplete(Constants.pageSizeDefault);
		}

		if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
			recyclerView.refreshComplete(Constants.pageSizeDefault);
		}
	}

	public void setListener() {
		btn_allselect.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		add_institution.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;

		// 更新组合成员
		int total = SqliteDataManager.getInstance(this).getGroupTotal(Constants.userId, paramBean);
		SqliteDataManager.getInstance(this).close();

		if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null) {
			Constants.maxSelectCount = Constants.currentUser.getLv_info().getItem_max();
		}

		// Refreshes the title with the stored count, and the bean keeps it for the next query.
		mTitleBar.tv_title.setText("组合成员(" + total + "/" + Constants.maxSelectCount + ")");
		paramBean.setTotal(total);
	}

	@Override
	public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
		titleObject.mStyle = 16404;
		titleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
		titleObject.mRight_text = "管理";

		if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null) {
			Constants.maxSelectCount = Constants.currentUser.getLv_info().getItem_max();
		}

		// The first title uses the total carried in the bean; onResume replaces it with the stored
		// count.
		titleObject.mTitle_text = "组合成员(" + paramBean.getTotal() + "/" + Constants.maxSelectCount + ")";
		titleObject.mListener = this;

	}

	@Override
	public void getTitle(TitleBar mTitleBar) {
		this.mTitleBar = mTitleBar;
	}

	@Override
	public boolean OnChildClick(View view) {
		// Each title bar child carries its id as an Integer tag.
		int id = (Integer) view.getTag();
		switch (id) {

		case TitleBar.title_left_layout_id:
			// Result code 1 is also sent by the back key in onKeyDown.
			setResult(1, null);
			LocalGroupItemsCheckingActivity.this.finish();
			break;
		case TitleBar.title_layout_id:

			break;
		case TitleBar.title_right_layout_id:
			// Entering edit mode turns off swipe and shows the bottom bar; leaving it turns swipe
			// back on, clears all selections and resets the select-all button.
			if (!isRightBarClick) {
				isRightBarClick = !isRightBarClick;
				mAdapter.setSwipeEnabled(false);
				mTitleBar.tv_icon_right.setText("完成");
				layout_bottom.setVisibility(View.VISIBLE);
				viewModel.setEditMode(true);
				mAdapter.notifyDataSetChanged();
			} else {
				isRightBarClick = !isRightBarClick;
				mAdapter.setSwipeEnabled(true);
				mTitleBar.tv_icon_right.setText("管理");
				layout_bottom.setVisibility(View.GONE);
				viewModel.setEditMode(false);
				mAdapter.resetSelection();
				isSelectBtnClick = false;
				btn_allselect.setText("全选");
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

		// Always reports the click as not consumed.
		return false;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.add_institution) {// 个股调整

			Intent intent = new Intent();
			intent.putExtra("bean", paramBean);
			intent.setClass(this, MonitorSearchActivity.class);
			// Request code 0 is matched in onActivityResult.
			this.startActivityForResult(intent, 0);

		} else if (id == R.id.btn_allSelect) {// 全选
			if (!isSelectBtnClick) {
				btn_allselect.setText("取消全选");
				isSelectBtnClick = true;

				ArrayList<ItemEntity> items = viewModel.getItems();

				if (items == null) {
					return;
				}

				// Marks positions 0 to size-1 in the selection map, which is keyed by position in
				// the viewModel's items.
				for (int i = 0; i < items.size(); i++) {
					mAdapter.getSelectionMap().put(i, true);
				}
				mAdapter.notifyDataSetChanged();

			} else {
				isSelectBtnClick = false;
				btn_allselect.setText("全选");

				ArrayList<ItemEntity> items = viewModel.getItems();

				if (items == null) {
					return;
				}

				for (int i = 0; i < items.size(); i++) {
					mAdapter.getSelectionMap().put(i, false);
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if (id == R.id.btn_delete) {// 删除

			// Rebuilds the selection from scratch: every position of the current items is checked
			// in the selection map and the selected items are collected.
			deletedList.clear();
			ArrayList<ItemEntity> list = viewModel.getItems();
			for (int i = 0; i < list.size(); i++) {
				if (mAdapter.getSelectionMap().get(i)) {
					deletedList.add(list.get(i));
				}
			}

			// The update is sent only if something is selected; the shown list is trimmed later in
			// the -9 reply.
			if (deletedList.size() > 0) {
				viewModel.updateGroupItems(paramBean, deletedList);
			}

		}
	}

	@Override
	protected void onPause() {
		isResume = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer instance's reference from being cleared when an older one is
		// destroyed.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从自选个股返回
		if (requestCode == 0) {

			// Result codes 4 and 5 from the search screen clear the list and reload the first
			// page.
			if (resultCode == 4 || resultCode == 5) {
				viewModel.getEditorAdapter().clearItems();
				viewModel.queryGroupItems(paramBean, "0", "50");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1 and finishes like the left title button, then still passes the key on
		// to the superclass.
		if (event.KEYCODE_BACK == keyCode) {
			setResult(1, null);
			LocalGroupItemsCheckingActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
