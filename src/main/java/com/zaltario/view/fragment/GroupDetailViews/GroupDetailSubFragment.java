/*
 * Shows a paged news list for one monitored group in a tab of GroupDetailActivity. The list is
 * first filled from the SQLite cache, then loaded with newer ("new") or older ("history") pages
 * through the view model. The view model answers by sending Messages to PreviewHandler, and each
 * what-code selects a UI state. Successful pages are merged into tempList by dataHandled, pushed
 * to the adapter and written back to the cache on a background thread. EventBus events and the
 * activity's special-filter callback clear the list and start a new refresh, and a self-restarting
 * CountDownTimer polls while the fragment is resumed and visible.
 */
package com.zaltario.view.fragment.GroupDetailViews;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSubGroupdetailBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.interfaces.eventbus.GroupitemChangedEvent;
import com.zaltario.interfaces.eventbus.GroupsChangedEvent;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.NewsTypeChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.AttentionContentSettingActivity;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.view.activity.MonitorSearchActivity;
import com.zaltario.view.fragment.BaseLazyFragment;
import com.zaltario.viewmodel.GroupSubDetailViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.refreshlayout.ClassicsHeader;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The scroll listener starts load-more at the bottom of a NestedScrollView. The activity listener
 * restarts the list when the special filter changes.
 */
public class GroupDetailSubFragment extends BaseLazyFragment implements
		NestedScrollView.OnScrollChangeListener,
		GroupDetailActivity.OnlySpecialChangedListener {
	private final String TAG = this.getClass().getSimpleName();

	private String param = null;
	private OptionalGroupEntity groupEntityParam = null;
	private String newsType = null;
	/**
	 * Its type becomes mReqCatalog and so newsType. A non-null getList() on it is what lets
	 * inSpecialChanged restart the list.
	 */
	public CommonFilterItemEntity paramNewsType = null;// 过滤条件传递过来的参数
	private EmptyLayout mEmptyLayout;// 显示分为：获取数据失败、没有数据、加载中三个状态
	private SmartRefreshLayout mRefreshLayout;
	private MonitorNewsAdapter mAdapter;
	private ClassicsHeader mClassicsHeader;
	/**
	 * The view model gets this handler only in onFragmentVisibleChange, so results reach the tab
	 * that last became visible.
	 */
	private PreviewHandler mHandler = new PreviewHandler(this);
	/**
	 * Counts down Constants.pollIntervalMs. onTick does nothing. onFinish either refreshes or
	 * restarts the count.
	 */
	private TimeCount timeCount;
	public FragmentSubGroupdetailBinding binding;
	public RecyclerView mRecyclerView;
	private LinearLayout layout_noattention_blanktip,layout_noitems;// 无关注无新闻提示语和关注详情已删除（无新闻）提示语。
	private TextView btn_shaixuan,btn_additem;

	public GroupSubDetailViewModel viewModel;
	public String mReqCatalog;

	/**
	 * These flags record that this fragment started a gesture, so refreshComplete finishes only
	 * the refresh or load-more it began.
	 */
	private boolean isRefreshStart, isLoadMoreStart;
	/**
	 * Held in display order with the newest item at index 0. refreshNewData anchors on index 0 and
	 * loadMoreData on the last item.
	 */
	public ArrayList<MonitorNewsEntity> tempList = new ArrayList<MonitorNewsEntity>();// 老列表，用于在网络加载数据时候合并新老数据，从而达到新数据更新到列表上面的功能。
	/**
	 * These are the paging anchors sent with every request. Both are empty for a first page.
	 */
	private String skip = "", etime = "";// 加载更多或刷新页面数据时，后台根据这两个参数返回数据。


    @Override
	public int getLayoutId() {
		return R.layout.fragment_sub_groupdetail;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a GroupDetailActivity. The group may still be null
		// here, which initBundle handles.
		groupEntityParam = ((GroupDetailActivity) activity).getOptionalGroupEntity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The root view is kept when the view is recreated. On reuse it is only detached from its
		// old parent, and initWidget does not run again.
		if (mRoot != null) {
			ViewGroup parent = (ViewGroup) mRoot.getParent();
			if (parent != null) {
				parent.removeView(mRoot);
			}
		} else {
			// The view is inflated attached to the container and then detached at once, because
			// returning a view that already has a parent makes the framework throw when it adds
			// it.
			binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
			mRoot = binding.getRoot();
			ViewGroup parent = (ViewGroup) mRoot.getParent();
			if (parent != null) {
				parent.removeView(mRoot);
			}
			initWidget(mRoot);
		}
		return mRoot;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any pull-to-refresh or load-more spinner this fragment started, so it does not
		// keep running in the background.
		refreshComplete();
	}

	/**
	 * 初始化组件
	 *
	 * @param root:fragment的布局
	 */
	@Override
	protected void initWidget(View root) {
		mRefreshLayout = binding.refreshLayout;
		mEmptyLayout = binding.emptyLayout;
		mRecyclerView = binding.detailRecyclerView;
		layout_noattention_blanktip = binding.noAttentionTipLayout;
		btn_shaixuan = binding.filterButton;
		layout_noitems = binding.noItemsLayout;
		btn_additem = binding.addItemButton;
		// The view model must exist before initData, which takes the adapter from it.
		viewModel = new GroupSubDetailViewModel(mContext, binding);
        binding.setViewModel(viewModel);
		initData();

        /*初始化默认选项*/
		if (getUserVisibleHint()) {
			if (paramNewsType != null) {
				EventBus.getDefault().post(new NewsTypeChangedEvent("groupdetail",
						paramNewsType));
			}
		}

		// Registration happens only on the first view creation and pairs with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);

		// Adds this fragment to the activity's static listener list, so inSpecialChanged is
		// called.
		GroupDetailActivity.addOnlySpecialChangedListener(this);
	}

	/**
	 *
	 * @param bundle
	 *            :从主activity获取的参数
	 */
	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		// mReqCatalog is set only when the "newsTypeBean" argument is present.
		paramNewsType = (CommonFilterItemEntity) bundle
				.getSerializable("newsTypeBean");
		if (paramNewsType != null) {
			mReqCatalog = paramNewsType.getType();
		}

		// When the activity supplied no group, it is loaded from SQLite by the "group_id"
		// argument, and the database is closed afterwards.
		if (groupEntityParam == null) {
			String Subid = bundle.getString("group_id");
			groupEntityParam = SqliteDataManager.getInstance(mContext).getGroupBySubId(Subid, Constants.userId);
			SqliteDataManager.getInstance(mContext).close();
		}

		// mReqCatalog must be non-null here, since equals is called on it. Either branch leaves
		// newsType equal to mReqCatalog.
		if (mReqCatalog.equals("all")) {
			newsType = "all";
		} else {
			newsType = mReqCatalog;
		}
	}

	/**
	 * 初始化视图控件，并从缓存中获取数据显示
	 */
	public void initData() {
		// Ticks every 100 ms, but ticks are ignored and only the finish matters.
		timeCount = new TimeCount(Constants.pollIntervalMs, 100);
		// 视图初始化
		WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = viewModel.getAdapter();
		mRecyclerView.setAdapter(mAdapter);

		// 设置视图监听
		btn_shaixuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Uses the same "monitor@<groupId>" key that the AttentionChangedEvent handler
				// compares against.
				intent.putExtra("frompager", "monitor" + "@" + groupEntityParam.getGroupId());
				intent.putExtra("root_type", GroupDetailActivity.mCurrentRootType);
				intent.setClass(GroupDetailSubFragment.this.mContext,
						AttentionContentSettingActivity.class);
				GroupDetailSubFragment.this.startActivityForResult(
						intent, GroupDetailActivity.REQUESTCODE_FILTER);
			}
		});

		// The search screen is started from the current activity, not from this fragment, so the
		// result goes to that activity's onActivityResult.
		btn_additem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupEntityParam != null) {
					Intent intent = new Intent();
					intent.putExtra("bean", groupEntityParam);
					intent.setClass(ViewManager.getInstance().getCurrentActivity(),
							MonitorSearchActivity.class);
					ViewManager.getInstance().getCurrentActivity()
							.startActivityForResult(intent, 0);
				}
			}
		});

		// Cached items for this user, group and newsType are shown before any network request, and
		// the cache list replaces tempList.
		ArrayList<MonitorNewsEntity> cachelist = SqliteDataManager.getInstance(mContext).queryMonitorNewsCache("monitor", newsType,
				groupEntityParam.getGroupId(), Constants.userId);
		SqliteDataManager.getInstance(mContext).close();
		if (null != cachelist && cachelist.size() > 0) {
			tempList = cachelist;
			viewModel.updateNews(tempList, newsType);
		}

		mRefreshLayout.setEnableOverScrollBounce(false);

		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableLoadMore(true);

		// The key gives each news type and group its own header, for example
		// "GroupDetailSubFragment_all_42". onFragmentVisibleChange reads its last update time.
		mClassicsHeader = new ClassicsHeader(mContext, GroupDetailSubFragment.class.getSimpleName() + "_" + (newsType == null ? "" : newsType) + "_" + groupEntityParam.getGroupId());
		mRefreshLayout.setRefreshHeader(mClassicsHeader);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The flag is set before the request, so refreshComplete (run on every handler
				// message) closes the header.
				isRefreshStart = true;
				refreshNewData();
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				isLoadMoreStart = true;
				loadMoreData();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops the poll loop and drops queued results, so no message reaches views after
		// destruction. The WeakReference alone only helps once the fragment is collected.
		if (timeCount != null) {
			timeCount.cancel();
		}
		if (mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 刷新新数据
	 */
	public void refreshNewData() {
		// A refresh anchors on the newest item. An empty list sends blank anchors, which requests
		// a first page.
		if (tempList.size() > 0) {
			skip = tempList.get(0).getSkip();
			etime = tempList.get(0).getDate();
		} else {
			skip = "";
			etime = "";
		}
		// Turns both gestures back on, because the -4 and 0 empty states turn them off.
		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableLoadMore(true);
		viewModel.loadNews(getParamEntity(skip, etime, "new"));
	}

	public void loadMoreData() {
		// Load-more anchors on the adapter's last item. If the adapter is empty, skip and etime
		// keep their previous values.
		if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
			skip = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getSkip();
			etime = mAdapter.getDataList().get(mAdapter.getDataList().size() - 1).getDate();
		}
		viewModel.loadNews(getParamEntity(skip, etime, "history"));
	}

	/**
	 * option is "new" or "history". dataHandled branches on result.getOption() using the same two
	 * values.
	 */
	private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option){
		MonitorNewsParamEntity entity = new MonitorNewsParamEntity();
		entity.setUser(Constants.userId);
		entity.setToken(Constants.userToken);
		entity.setType(newsType);
		entity.setGroup_type(groupEntityParam.getGroupType());
		entity.setSubid(groupEntityParam.getGroupId());
		entity.setPagesize(Constants.pageSizeDefault);
		entity.setSkip(skip);
		entity.setEtime(etime);
		entity.setOption(option);
		HashMap<String, String> imp = new HashMap<>();
		// The importance map always contains the key. Its value is the filter's type only while
		// the activity's static filter is selected, otherwise "".
		if(GroupDetailActivity.impFilterForGroups!=null && GroupDetailActivity.impFilterForGroups.isSelected()) {
			imp.put(GroupDetailActivity.impParamForGroups, GroupDetailActivity.impFilterForGroups.getType());
		}else{
			imp.put(GroupDetailActivity.impParamForGroups, "");
		}
		entity.setImportance(imp);
		return entity;
	}

	/**
	 * 启动计数器，定时刷新列表中的信息
	 */
	public void startCount() {
		// Cancelling before starting restarts the countdown from the full interval.
		timeCount.cancel();
		timeCount.start();
	}

	/**
	 * 关闭下拉刷新或者上拉加载
	 */
	public void refreshComplete() {
		if (isRefreshStart) {
			isRefreshStart = false;
			mRefreshLayout.finishRefresh();
		}

		if (isLoadMoreStart) {
			isLoadMoreStart = false;
			mRefreshLayout.finishLoadMore();
		}
	}

	/**
	 * refresh
	 */
	public void refresh() {
		// Restarts the poll timer, then autoRefresh shows the header and fires onRefresh, which
		// calls refreshNewData. The null check covers calls made before initWidget.
		startCount();
		if (mRefreshLayout != null) {
			mRefreshLayout.autoRefresh();
		}
	}

	/**
	 * msg.obj is expected to be a Bundle with "result", "type" and "id". When item_change is "1",
	 * the caches are cleared and GroupitemChangedEvent is posted before any what-code is handled.
	 */
	private void handleMessage(Message msg) {
		refreshComplete();
		Bundle bundle = (Bundle) msg.obj;
		Result result = null;
		String db_type = null, db_id = null;
		if (bundle != null) {
			result = (Result) bundle.getSerializable("result");
			db_type = bundle.getString("type");
			db_id = bundle.getString("id");
			if(result != null && result.getItem_change() != null
					&& result.getItem_change().equals("1")){
				EventBus.getDefault().post(new GroupitemChangedEvent());
				clearCache();//当子项被删除时，需要重新初始化各个组里面的子项缓存
			}
		}
		// Resets to the content state first. The branches below hide the list again where needed.
		mRecyclerView.setVisibility(View.VISIBLE);
		mEmptyLayout.showContent();

		switch (msg.what) {
		// -3 and -2 broadcast the collection status off or on for the item. This fragment's own
		// MonitorHouseChangedEvent handler then updates tempList and the cache. A toast is shown
		// only while resumed.
		case -3:
			EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG,db_id,db_type,Constants.statusOff));
			if(isResume) {
				EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
			}
			break;
		case -2:
			EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG,db_id,db_type,Constants.statusOn));
			if(isResume) {
				EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
			}
			break;
		// With items present, the footer shows "no more data". With none, the empty view appears
		// and both gestures stay off until refreshNewData turns them on again.
		case -4:// 没有数据
			if (tempList != null && tempList.size() != 0) {
				mEmptyLayout.showContent();
				mRefreshLayout.setNoMoreData(false);
				mRefreshLayout.finishLoadMoreWithNoMoreData();
			}else{
				layout_noattention_blanktip.setVisibility(View.GONE);
				layout_noitems.setVisibility(View.GONE);
				mRefreshLayout.setEnableRefresh(false);
				mRefreshLayout.setEnableLoadMore(false);
				EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NEWS);
			}
			break;
		// On failure, existing items stay visible. The no-network view replaces the list only when
		// it is empty.
		case 0:// 获取数据失败
			if(tempList==null||tempList.size()==0) {
				layout_noattention_blanktip.setVisibility(View.GONE);
				layout_noitems.setVisibility(View.GONE);
				mRefreshLayout.setEnableRefresh(false);
				mRefreshLayout.setEnableLoadMore(false);
				EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
			}
			if (isResume) {
				EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
			}
			break;
		// Deletes every cached monitor item of the user for all groups, not only this one, before
		// merging the new result.
		case 300://清空所有新闻列表缓存，然后将新的新闻缓存存入。
			mAdapter.clear();
			tempList.clear();
			SqliteDataManager.getInstance(mContext).deleteMonitorNewsCacheByUser("monitor",Constants.userId);
			SqliteDataManager.getInstance(mContext).close();
			dataHandled(result);
			break;
		case 500:
			break;
		case -1:// 数据获取成功
			dataHandled(result);
			break;
		case -6:
			EdrDataManger.getInstance().forceLogout(mContext, result.getInfo());
			break;
		case -8:
			if(this.isResume) {
				EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
			}
			break;
		case -7:
		    //无关注提示语
			layout_noattention_blanktip.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
			layout_noitems.setVisibility(View.GONE);
			break;
		// The group's items and its news cache are deleted locally, and the no-items tip replaces
		// the list.
		case -9:
			SqliteDataManager.getInstance(mContext).deleteInsOrKeyByGroup(groupEntityParam.getGroupId());
			SqliteDataManager.getInstance(mContext).deleteMonitorNewsCache("monitor", groupEntityParam.getGroupId(), Constants.userId);
			SqliteDataManager.getInstance(mContext).close();
			layout_noattention_blanktip.setVisibility(View.GONE);
			layout_noitems.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
			break;
		case -11:
			DialogManager.getInstance().showRemoveCombinationTips();
			break;
		default:
			break;
		}
	}

	/**
	 * clearCache
	 */
	public void clearCache() {
		// Also hides the list. handleMessage shows it again right after calling this.
		SqliteDataManager.getInstance(mContext).deleteMonitorNewsCache("monitor", groupEntityParam.getGroupId(), Constants.userId);
		SqliteDataManager.getInstance(mContext).close();
		layout_noitems.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
		layout_noattention_blanktip.setVisibility(View.GONE);
		tempList.clear();
		mAdapter.clear();
	}

	/**
	 * combine new and old data
	 */
	public void dataHandled(Result result) {
		// Merge rules. A "new" page of at least pageSizeDefault items replaces the list. An empty
		// list takes the page in order. "history" appends items whose id and type are not already
		// present. A shorter "new" page is merged at the front. Items with a null id or type are
		// dropped in the first three cases.
		final String refreshType = result.getOption();//new代表刷新，history代表加载更多历史新闻
		ArrayList<MonitorNewsEntity> arrayList = (ArrayList<MonitorNewsEntity>) result.getData();
		if(arrayList == null){
			return;
		}
		layout_noattention_blanktip.setVisibility(View.GONE);
		layout_noitems.setVisibility(View.GONE);
		if (arrayList.size() >= Constants.pageSizeDefault && refreshType.equals("new")) {
			mAdapter.clear();
			tempList.clear();
			for (int i = 0; i < arrayList.size(); i++) {
				if((arrayList.get(i).getId())!=null && (arrayList.get(i).getType())!=null) {
					tempList.add(arrayList.get(i));
				}
			}
		} else if (tempList.size() == 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				if((arrayList.get(i).getId())!=null && (arrayList.get(i).getType())!=null) {
					tempList.add(arrayList.get(i));
				}
			}
		} else if (refreshType != null && refreshType.equals("history")) {
			for (int i = 0; i < arrayList.size(); i++) {
				boolean isSame = false;
				for (int j = 0; j < tempList.size(); j++) {
					if ((arrayList.get(i).getId())==null || (arrayList.get(i).getType())==null || (arrayList.get(i).getId()).equals(tempList.get(j).getId())
							&&arrayList.get(i).getType().equals(tempList.get(j).getType())) {
						isSame = true;
						break;
					}
				}
				if (!isSame) {
					tempList.add(arrayList.get(i));
				}
			}
		} else {
			// Walking backwards keeps the page order at the top. Example: tempList [C,D] and page
			// [A,B,C]: C moves to the front giving [C,D], then B gives [B,C,D], then A gives
			// [A,B,C,D]. Items with a null id or type never match, so they are inserted.
			for (int i = arrayList.size() - 1; i >= 0; i--) {
				boolean isSame = false;
				for (int j = 0; j < tempList.size(); j++) {
					if ((arrayList.get(i).getId())!=null && (arrayList.get(i).getType())!=null && (arrayList.get(i).getId()).equals(tempList.get(j).getId())
							&&arrayList.get(i).getType().equals(tempList.get(j).getType())) {
						tempList.remove(j);
						tempList.add(0, arrayList.get(i));
						isSame = true;
						break;
					}
				}
				if (!isSame) {
					tempList.add(0, arrayList.get(i));
				}
			}
		}
		viewModel.updateNews(tempList, newsType);

		// The cache write runs off the main thread, on a copy of the list taken here. The list
		// shown to the user has already been updated above.
		final ArrayList<MonitorNewsEntity> cacheSnapshot = new ArrayList<>(tempList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the first 4 * pageSizeLarge items are cached, and a longer list is written
				// only after a "new" load. If pageSizeLarge were 20, a 100-item "new" list would
				// store its first 80 items, and a 100-item "history" list would write nothing.
				if (cacheSnapshot.size() <= 4 * Constants.pageSizeLarge){
					SqliteDataManager.getInstance(mContext).insertMonitorNews(cacheSnapshot, "monitor", newsType, groupEntityParam.getGroupId(), Constants.userId);
				}else if(refreshType.equals("new")){
					ArrayList<MonitorNewsEntity> tmpList = new ArrayList<>(cacheSnapshot.subList(0, 4 * Constants.pageSizeLarge));
					SqliteDataManager.getInstance(mContext).insertMonitorNews(tmpList, "monitor", newsType, groupEntityParam.getGroupId(), Constants.userId);
				}
				SqliteDataManager.getInstance(mContext).close();
			}
		}).start();
	}

	@Subscribe
	public void onEventMainThread(NetWorkChangedEvent event) {
		// Only the visible tab refetches when the network changes.
		if (getUserVisibleHint()) {
			refreshNewData();
		}
	}

	@Subscribe
	public void onEventMainThread(GroupsChangedEvent event){
		// Switches to the new group and reloads. The old group's cache is left as it is.
		if(event.getOptionalGroup() != null){
			groupEntityParam = event.getOptionalGroup();
			tempList.clear();
			mAdapter.clear();
			mRefreshLayout.autoRefresh();
		}
	}

	@Subscribe
	public void onEventMainThread(GroupitemChangedEvent event){
		// handleMessage posts this event itself, so the fragment that received item_change also
		// lands here and refreshes.
		SqliteDataManager.getInstance(mContext).deleteMonitorNewsCache("monitor", groupEntityParam.getGroupId(), Constants.userId);
		SqliteDataManager.getInstance(mContext).close();
		layout_noitems.setVisibility(View.GONE);
		layout_noattention_blanktip.setVisibility(View.GONE);
		tempList.clear();
		mAdapter.clear();
		mRefreshLayout.autoRefresh();
	}

	@Subscribe
	public void onEventMainThread(MonitorHouseChangedEvent event){
		// Updates the matching items, then pushes tempList back to the view model so the list
		// redraws.
		if(event!=null){
			changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
			viewModel.updateNews(tempList, newsType);
		}
	}

	@Subscribe
	public void onEventMainThread(AttentionChangedEvent event){
		//关注内容变更后，清空该组的新闻缓存并重新刷新新闻。
		if (event.getMonitorType().equals("monitor" + "@" + groupEntityParam.getGroupId())) {
			SqliteDataManager.getInstance(mContext).deleteMonitorNewsCacheById("monitor", newsType, groupEntityParam.getGroupId(), Constants.userId);
			SqliteDataManager.getInstance(mContext).close();
            mAdapter.clear();
			tempList.clear();
			refresh();
		}
	}

	/**
	 * 收藏状态改变
	 */
	public synchronized void changeCollectionStatus(String id, String type, String cstatus) {
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getId().equals(id) && tempList.get(i).getType().equals(type)) {
					tempList.get(i).setCollection(cstatus);
				}
			}
		}
		SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", cstatus, Constants.userId);
		SqliteDataManager.getInstance(mContext).close();
	}

	/**
	 * Static with a WeakReference, so a queued message does not keep the fragment alive. Messages
	 * are dropped once it has been collected.
	 */
	public static class PreviewHandler extends Handler {

		private WeakReference<Fragment> ref;

		PreviewHandler(Fragment fragment) {
			ref = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ref.get() != null && ref.get() instanceof GroupDetailSubFragment) {
				((GroupDetailSubFragment) ref.get()).handleMessage(msg);
			}
		}
	}

	/**
	 * onFinish either refreshes (refresh calls startCount) or calls startCount itself, so the
	 * timer loops until onDestroy cancels it.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (isResumed() && getUserVisibleHint()) {
				refresh();
			} else {
				startCount();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);

		// Gives the view model this tab's handler and announces the tab's news type. It refreshes
		// when the header is older than pollIntervalMs (for example, an interval of 60000 ms and a
		// last update 90000 ms ago). It also refreshes when the error or empty view, the
		// no-attention tip, or a visible but empty list is showing.
		if (isVisible) {
			if(viewModel!=null && mHandler!=null) {
				viewModel.setPreviewHandler(mHandler);
			}
			if (paramNewsType != null) {
				EventBus.getDefault().post(new NewsTypeChangedEvent("groupdetail",
						paramNewsType));
			}
			if (mAdapter != null) {
				long currentTime = System.currentTimeMillis();
				long updateTime = mClassicsHeader.getLastUpdateTime();
				if((currentTime - updateTime) >= Constants.pollIntervalMs){//距上次更新超过刷新间隔时，直接刷新新闻。
					refreshNewData();
				}else if(!mEmptyLayout.isShowContent()
						|| (layout_noattention_blanktip!=null && layout_noattention_blanktip.getVisibility() == View.VISIBLE)
						|| (mRecyclerView.getVisibility()==View.VISIBLE && tempList.size()==0)) {//当列表显示没有关注，显示获取数据失败或者列表为空时候触发。
					refreshNewData();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void inSpecialChanged() {
		// Only the visible tab with a filter list restarts. Before initData has set mAdapter,
		// nothing happens.
		if(getUserVisibleHint() && paramNewsType!=null && paramNewsType.getList()!=null) {
			if(mAdapter != null){
				tempList.clear();
				mAdapter.clear();
				refresh();
			}
		}
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// Bottom is reached when scrollY equals the child height minus the viewport height. For
		// example, a 2400 px child in an 1800 px view triggers at 600. Load-more starts only while
		// the list shows content.
		if( scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
				&& mRecyclerView.getVisibility() == View.VISIBLE && mEmptyLayout.isShowContent()){	
			mRefreshLayout.autoLoadMore();		
		}
	}
	
}
