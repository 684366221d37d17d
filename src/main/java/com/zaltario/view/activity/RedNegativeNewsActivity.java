/*
 * Shows a refreshable, paged news list for one company, or for all of them, picked from a company
 * list passed in the intent. onCreateBinding parses that list and the chosen code, then initData
 * starts a poll timer, sets up the recycler view with pull-to-refresh and load-more, and makes a
 * first "new" request through RedNegativeNewsViewModel. Responses come back as Messages on
 * PreviewHandler and are routed into handleMessage; data codes go to dataHandled, which merges
 * each page into monitorNewsList and hands the list back to the view model. TimeCount triggers an
 * automatic refresh each time it expires while the screen is resumed, and follow-status events
 * update entries and the local database.
 */
package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityRedNegativeNewsBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.adapter.RedPointCompanyAdapter;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.RedNegativeNewsViewModel;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registers the screen under this ARouter path so it can be opened by path rather than by class.
 */
@Route(path = "/yjt/rednegative_news")
public class RedNegativeNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set by the refresh and load-more listeners and cleared in refreshComplete, so only the
     * gesture in progress is finished when a response arrives.
     */
    private boolean isRefreshStart = false;
    private boolean isLoadMoreStart = false;
    /**
     * Paging cursor copied from the first or last loaded item before each request; empty strings
     * are sent when there is no item to copy from.
     */
    private String skip = "";
    private String etime = "";
    private String REFRESH_TAG = "RED_NEGATIVE_NEWS";
    /**
     * Sent as the request type and passed to updateNews; nothing here changes it.
     */
    private String newsType = "special";
    /**
     * Type and label of the extra entry put at index 0 of redCompanyList when more than one
     * company is parsed.
     */
    private static String ALL_TYPE = "all";
    private static String ALL_NAME = "全部";
    /**
     * Index into redCompanyList; selectedCompanyCodes holds that entry's code, is sent as itemArr,
     * and both are kept in step by setSelectedCompanyName.
     */
    private int selectedCompanyIndex = 0;
    private String selectedCompanyCodes = "";
    private TimeCount timeCount;
    /**
     * Working copy of loaded news merged by dataHandled; its first item supplies the cursor for
     * refreshNewData.
     */
    private ArrayList<MonitorNewsEntity> monitorNewsList = new ArrayList<>();
    private ArrayList<ItemEntity> redCompanyList = new ArrayList<>();
    private RedNegativeNewsViewModel viewModel;
    private ActivityRedNegativeNewsBinding binding;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_red_negative_news;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before the view model is built from it; mHandler is already set
        // because field initializers run when the activity is constructed.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        viewModel = new RedNegativeNewsViewModel(this, binding, mHandler);
        binding.setViewModel(viewModel);
        Intent intent = getIntent();
        // Expected to be a JSON array whose elements are strings, each holding a JSON object.
        String mCompanyListStr = intent.getStringExtra("codes");
        selectedCompanyCodes = intent.getStringExtra("selectedCode");
        // Must run before init, because the views and the first request read redCompanyList and
        // selectedCompanyIndex.
        selectedCompanyIndex = parseRedCompany(mCompanyListStr, selectedCompanyCodes);
        init();
        // Registered last; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Fills redCompanyList and returns the index of the entry whose code equals selectedCode, or 0
     * when the input is null or nothing matches. Example: elements with codes A and B give the
     * builder "A,B,", trimmed to "A,B"; the list has two entries, so an "all" entry with code
     * "A,B" is inserted, giving [all, A, B], and selectedCode "B" returns 2. A JSONException stops
     * parsing, keeps the entries added so far and skips the "all" entry.
     */
    private int parseRedCompany(String mCompanyListStr, String selectedCode) {
        if (mCompanyListStr != null) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                JSONArray array = new JSONArray(mCompanyListStr);
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    JSONObject jsonItem = new JSONObject(item);
                    ItemEntity entity = new ItemEntity();
                    if (jsonItem.has("name")) {
                        entity.setName(jsonItem.getString("name"));
                    }
                    if (jsonItem.has("code")) {
                        String temp_code = jsonItem.getString("code");
                        entity.setCode(temp_code);
                        // Every code is followed by a comma; the last one is cut off below.
                        stringBuilder.append(temp_code + ",");
                    }
                    if (jsonItem.has("type")) {
                        entity.setType(jsonItem.getString("type"));
                    }
                    redCompanyList.add(entity);
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    // Drops the trailing comma.
                    String substring = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
                    if (!TextUtils.isEmpty(substring)) {
                        // The count includes entries without a code, so one company alone gets no
                        // "all" entry.
                        if (redCompanyList.size() > 1) {
                            ItemEntity entity = new ItemEntity();
                            entity.setType(ALL_TYPE);
                            entity.setName(ALL_NAME);
                            entity.setCode(substring);
                            redCompanyList.add(0, entity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Matches by exact string equality, so the "all" entry is picked only when selectedCode
        // equals the whole joined list.
        if (null != redCompanyList && redCompanyList.size() > 0) {
            for (int i = 0; i < redCompanyList.size(); i++) {
                ItemEntity entity = redCompanyList.get(i);
                if (entity != null && entity.getCode() != null && entity.getCode().equals(selectedCode)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Views must be bound before initData uses them.
     */
    private void init() {
        initView();
        initData();
    }

    private LinearLayout layout_title_bar;
    private RelativeLayout title_bar_back;
    private TextView tv_title;
    private RecyclerView news_detail_list;
    private PopupWindow listPopupWindow;
    private LinearLayout red_point_company;
    private TextView company_name;
    private ImageView company_more;
    private SmartRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private ClassicsHeader mClassicsHeader;

    private void initView() {
        layout_title_bar = binding.titleBarBinding.rootLayout;
        title_bar_back = binding.titleBarBinding.titleBarBack;
        title_bar_back.setOnClickListener(this);
        tv_title = binding.titleBarBinding.tvTitle;
        red_point_company = binding.layoutRedPointCompany;
        company_name = binding.redPointCompanyName;
        company_more = binding.redPointCompanyMore;
        company_more.setOnClickListener(this);
        mRefreshLayout = binding.refreshLayout;
        mEmptyLayout = binding.emptyLayout;
        news_detail_list = binding.newsDetailList;
    }

    private MonitorNewsAdapter mMonitorNewsAdapter;

    /**
     * mMonitorNewsAdapter is read only after getOrCreateAdapter, so loadMoreData can rely on it.
     * Both gesture listeners set their flag before requesting, so refreshComplete can finish the
     * right gesture.
     */
    private void initRecycleView() {
        news_detail_list.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        news_detail_list.setLayoutManager(layoutManager);
        news_detail_list.setAdapter(viewModel.getOrCreateAdapter());
        mMonitorNewsAdapter = viewModel.getAdapter();
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mClassicsHeader = new ClassicsHeader(this, RedNegativeNewsActivity.class.getSimpleName());
        mRefreshLayout.setRefreshHeader(mClassicsHeader);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
        news_detail_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling stops, the countdown restarts from its full length, which
                // postpones the next automatic refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startCount();
                }
            }
        });
        // First load: monitorNewsList is still empty here, so the request goes out with empty skip
        // and etime.
        refreshNewData();
    }

    /**
     * The timer is created before startCount uses it. setSelectedCompanyName runs before
     * initRecycleView so that selectedCompanyCodes holds the chosen entry's code, possibly the
     * joined "all" codes, before the first request.
     */
    private void initData() {
        // Ticks every 100 ms, but onTick does nothing; only onFinish has an effect.
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);
        startCount();
        setSelectedCompanyName(selectedCompanyIndex);
        initRecycleView();
        initListPopupWidnow();
    }

    private RedPointCompanyAdapter mListAdapter;
    private ListPopupWindow mListPopupWindow;

    /**
     * The popup is anchored under the company bar, is modal, and is 64% of the screen height: a
     * 1920 px screen gives 1228 px, since the cast truncates 1228.8.
     */
    private void initListPopupWidnow() {
        mListAdapter = new RedPointCompanyAdapter(RedNegativeNewsActivity.this, redCompanyList);
        mListAdapter.setSelectedPosition(selectedCompanyIndex);
        mListPopupWindow = new ListPopupWindow(context);
        mListPopupWindow.setAdapter(mListAdapter);
        mListPopupWindow.setOnItemClickListener(this);
        mListPopupWindow.setAnchorView(red_point_company);
        ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int displayHegiht = (int) (0.64 * screenHeight);
        mListPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setHeight(displayHegiht);
        mListPopupWindow.setModal(true);
    }

    /**
     * Builds a plain PopupWindow at 94% of the screen width and 65% of its height; its item
     * handler repeats onItemClick's steps against this window. showListPopupWindow(View) needs
     * this to have run first, since it uses listPopupWindow.
     */
    private void initPopupWindow() {
        mListAdapter = new RedPointCompanyAdapter(RedNegativeNewsActivity.this, redCompanyList);
        mListAdapter.setSelectedPosition(selectedCompanyIndex);
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.red_poinit_news_window_layout, null);
        ListView listView = (ListView) mLayout.findViewById(R.id.listview);
        listView.setAdapter(mListAdapter);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int display_width = (int) (0.94 * screenWidth);

        int screenHeight = ScreenUtils.getScreenHeight(context);
        int display_hegiht = (int) (0.65 * screenHeight);

        listPopupWindow = new PopupWindow(mLayout, display_width, display_hegiht);
        listPopupWindow.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                }
                // The list is cleared only when the choice changes, so refreshNewData then sends
                // an empty cursor.
                if (selectedCompanyIndex != position) {
                    monitorNewsList.clear();
                }
                setSelectedCompanyName(position);
                selectedCompanyIndex = position;
                mListAdapter.setSelectedPosition(selectedCompanyIndex);
                refreshNewData();
            }
        });
    }

    /**
     * The list background is set after show because ListPopupWindow's list view may be null until
     * the popup is showing.
     */
    private void showListPopupWindow() {
        // 4 dp converted to pixels for the device's density.
        int yoffset = ScreenUtils.dp2px(context, 4f);
        mListPopupWindow.setVerticalOffset(yoffset);
        mListPopupWindow.show();
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.shape_popupwindow_list_bg);
        mListPopupWindow.getListView().setBackground(backgroundDrawable);
        mListPopupWindow.getListView().setVerticalScrollBarEnabled(false);
    }

    /**
     * Dims the whole window to half opacity while the popup is open; the dismiss listener puts it
     * back to full.
     */
    public void showListPopupWindow(View anchorView) {
        setBackgroundAlpha(0.5f);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        int yoffset = ScreenUtils.dp2px(context, 4f);
        listPopupWindow.showAsDropDown(anchorView, 0, yoffset);
    }

    /**
     * Casts context to Activity and changes the alpha of the activity's entire window.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;

        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * The first item's skip and date are sent with option "new"; with nothing loaded, empty values
     * are sent.
     */
    public void refreshNewData() {
        if (monitorNewsList.size() > 0) {
            skip = monitorNewsList.get(0).getSkip();
            etime = monitorNewsList.get(0).getDate();
        } else {
            skip = "";
            etime = "";
        }
        viewModel.loadNews(getParamEntity(skip, etime, "new"));
    }

    /**
     * The last adapter item's skip and date are sent with option "history"; if the adapter is
     * empty, the values left by the previous request are reused.
     */
    public void loadMoreData() {
        if (mMonitorNewsAdapter.getDataList() != null && mMonitorNewsAdapter.getDataList().size() > 0) {
            skip = mMonitorNewsAdapter.getDataList().get(mMonitorNewsAdapter.getDataList().size() - 1).getSkip();
            etime = mMonitorNewsAdapter.getDataList().get(mMonitorNewsAdapter.getDataList().size() - 1).getDate();
        }
        viewModel.loadNews(getParamEntity(skip, etime, "history"));
    }

    /**
     * The importance map is sent empty, and user and token come from Constants.
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option) {
        MonitorNewsParamEntity paramEntity = new MonitorNewsParamEntity();
        paramEntity.setUser(Constants.userId);
        paramEntity.setToken(Constants.userToken);
        paramEntity.setType(newsType);
        paramEntity.setItemArr(selectedCompanyCodes);
        paramEntity.setPagesize(Constants.pageSizeDefault);
        paramEntity.setSkip(skip);
        paramEntity.setEtime(etime);
        paramEntity.setOption(option);
        HashMap<String, String> hashMap = new HashMap<>();
        paramEntity.setImportance(hashMap);
        return paramEntity;
    }

    /**
     * autoRefresh fires the refresh listener, which sets isRefreshStart and calls refreshNewData;
     * the countdown then restarts.
     */
    public void refresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
        startCount();
    }

    /**
     * Cancels before starting, so the countdown restarts from its full length instead of carrying
     * on.
     */
    public void startCount() {
        timeCount.cancel();
        timeCount.start();
    }

    /**
     * Called first for every handled message, so the spinner stops whatever the result is.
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_bar_back) {
            finish();
        } else if (viewId == R.id.red_point_company_more) {
            // Opens the picker only when companies were parsed.
            if (null != redCompanyList && redCompanyList.size() > 0) {
                showListPopupWindow();
            }
        }
    }

    /**
     * A new choice clears the list, so the refresh sends an empty cursor and dataHandled takes its
     * empty-list branch. The name, codes and index are updated before refreshNewData so the
     * request uses the new codes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (mListPopupWindow.isShowing()) {
            mListPopupWindow.dismiss();
        }
        if (selectedCompanyIndex != position) {
            monitorNewsList.clear();
        }
        setSelectedCompanyName(position);
        selectedCompanyIndex = position;
        mListAdapter.setSelectedPosition(selectedCompanyIndex);
        refreshNewData();
    }

    /**
     * Also overwrites selectedCompanyCodes; position must be within redCompanyList's bounds.
     */
    private void setSelectedCompanyName(int position) {
        if (null != redCompanyList && redCompanyList.size() > 0) {
            String selectedCompanyName = redCompanyList.get(position).getName();
            company_name.setText(selectedCompanyName);
            selectedCompanyCodes = redCompanyList.get(position).getCode();
        }
    }

    /**
     * An empty page returns early, leaving the list and the no-more-data flag unchanged.
     */
    public void dataHandled(Result result) {
        String option = result.getOption();
        ArrayList<MonitorNewsEntity> newsEntityArrayList = (ArrayList<MonitorNewsEntity>) result.getData();
        if (newsEntityArrayList == null || newsEntityArrayList.size() == 0) {
            return;
        }
        // Load-more is stopped only by a short "history" page: with a page size of 20, a history
        // page of 7 items sets no-more-data.
        if (option != null && option.equals("history") && newsEntityArrayList.size() < Constants.pageSizeDefault) {
            mRefreshLayout.setNoMoreData(true);
        } else {
            mRefreshLayout.setNoMoreData(false);
        }

        boolean isFound;
        // A full "new" page replaces everything. With an empty list the page is simply appended.
        // Otherwise "history" pages append items not yet present, while short "new" pages are
        // merged at the front.
        if (newsEntityArrayList.size() >= Constants.pageSizeDefault && option.equals("new")) {
            mMonitorNewsAdapter.clear();
            monitorNewsList.clear();
            monitorNewsList.addAll(newsEntityArrayList);
        } else if (monitorNewsList.size() == 0) {
            monitorNewsList.addAll(newsEntityArrayList);
        } else {
            if (option != null && option.equals("history")) {
                for (int i = 0; i < newsEntityArrayList.size(); i++) {
                    isFound = false;
                    for (int k = 0; k < monitorNewsList.size(); k++) {
                        // Items count as the same when both id and type are equal.
                        if (newsEntityArrayList.get(i).getId().equals(monitorNewsList.get(k).getId())
                                && newsEntityArrayList.get(i).getType().equals(monitorNewsList.get(k).getType())) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        monitorNewsList.add(newsEntityArrayList.get(i));
                    }
                }
            } else {
                // Walking the page backwards and inserting at index 0 leaves the page's first item
                // on top. Example: list [C,D] and page [A,C]: C is moved to the front, giving
                // [C,D], then A is inserted, giving [A,C,D].
                for (int i = newsEntityArrayList.size() - 1; i >= 0; i--) {
                    isFound = false;
                    for (int k = 0; k < monitorNewsList.size(); k++) {
                        if (newsEntityArrayList.get(i).getId().equals(monitorNewsList.get(k).getId())
                                && newsEntityArrayList.get(i).getType().equals(monitorNewsList.get(k).getType())) {
                            isFound = true;
                            monitorNewsList.remove(k);   //替换原有数据,移到最前
                            monitorNewsList.add(0, newsEntityArrayList.get(i));
                            break;
                        }
                    }
                    if (!isFound) {
                        monitorNewsList.add(0, newsEntityArrayList.get(i));
                    }
                }
            }
        }
        // Hands the merged list to the view model, which redraws the list.
        viewModel.updateNews(monitorNewsList, newsType);
    }

    /**
     * Created at construction and handed to the view model, which posts its results here.
     */
    private PreviewHandler mHandler = new PreviewHandler(RedNegativeNewsActivity.this);

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive; a message is
     * forwarded only while the activity still exists.
     */
    public static class PreviewHandler extends Handler {
        private WeakReference<Activity> ref;

        public PreviewHandler(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref.get() instanceof RedNegativeNewsActivity) {
                ((RedNegativeNewsActivity)ref.get()).handleMessage(msg);
            }
        }
    }

    /**
     * Controls whether toasts are shown and whether the timer refreshes or just waits again.
     */
    private boolean isResume;
    /**
     * Marks the events this activity posts as coming from this screen.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * msg.obj is expected to be a Bundle with "result", "type" and "id"; without one the defaults
     * stay null and empty. Content is shown first, and the codes below may then switch to an empty
     * view.
     */
    private void handleMessage(Message msg) {
        refreshComplete();
        Bundle data = (Bundle) msg.obj;
        Result result = null;
        String type = "";
        String id = "";
        if (data != null) {
            result = (Result) data.getSerializable("result");
            type = data.getString("type");
            id = data.getString("id");
        }
        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
        switch (msg.what) {
            case -8://网络连接超时
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                break;
            // The no-network empty view is shown only when nothing has been loaded yet; the toast
            // shows only while resumed.
            case 0://数据请求失败，或服务器返回数据异常
                if (monitorNewsList != null && monitorNewsList.size() != 0)
                    ;
                else {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                }
                break;
            // A successful load; merged the same way as code 300.
            case -1:
                if (result != null) {
                    dataHandled(result);
                }
                break;
            // The event is also delivered back to this activity's own subscriber, which updates
            // its list and the database.
            case -2: //关注
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOn));
                if (isResume && result != null && result.getInfo() != null) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            case -3: //取消关注
                EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOff));
                if (isResume && result != null && result.getInfo() != null) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            // With items already loaded, load-more stays enabled; otherwise the no-data empty view
            // is shown.
            case -4: //没有数据
                if (monitorNewsList != null && monitorNewsList.size() != 0)
                    mRefreshLayout.setNoMoreData(false);
                else {
                    EmptyLayoutManager.getInstance().showEmptyView(mEmptyLayout, EmptyType.NO_DATA);
                }
                break;
            case -5: //其他错误
                if (result != null && result.getInfo() != null) {
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                }
                break;
            // Forces logout with the server's message, and only when a message is present.
            case -6:  //token 失效
                if (result != null && result.getInfo() != null) {
                    EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                }
                break;
            case 300://数据刷新
                if (result != null) {
                    dataHandled(result);
                }
                break;
            // Nothing beyond the common steps above: the gesture is stopped and content is shown.
            case 500:
                break;
        }
    }

    /**
     * Updates every entry matching id and type, then writes the status to SQLite under "monitor"
     * for the current user and closes the manager. The write happens even when no entry matches.
     */
    public synchronized void changeCollectionStatus(String id, String type, String status) {
        if (null != monitorNewsList) {
            for (int i = 0; i < monitorNewsList.size(); i++) {
                if (monitorNewsList.get(i).getId().equals(id) && monitorNewsList.get(i).getType().equals(type)) {
                    monitorNewsList.get(i).setCollection(status);
                }
            }
        }
        SqliteDataManager.getInstance(context).updateCollectedStatus(id, type, "monitor", status, Constants.userId);
        SqliteDataManager.getInstance(context).close();
    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the event, then redraws the
     * list with the new status.
     */
    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        if (null != event) {
            changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
            viewModel.updateNews(monitorNewsList, newsType);
        }
    }

    /**
     * Inner class, so it reads isResume. When it finishes, refresh() or startCount() starts it
     * again, and the cycle continues until onDestroy cancels it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isResume) {
                refresh();
            } else {
                startCount();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Marks the screen visible for toasts and timed refreshes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    /**
     * While paused, an expiring timer just restarts instead of refreshing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Stops the timer, removes all queued messages (null matches every token) and unregisters from
     * EventBus, so no callbacks arrive after destruction.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
