/*
 * Shows one tab of a company's detail screen: either a web page in a WebView or a pull-to-refresh
 * list of monitored news entries, chosen by the "frompager" argument ("html" or "relation").
 * initBundle reads the arguments and resolves the company type, code, name and object.
 * onCreateView inflates once and reuses the root, initWidget configures the WebView and the view
 * model, and initData wires both lists and registers with EventBus. List loads go through
 * viewModel.loadMonitorNews with a request built by getParamEntity, and replies arrive as Messages
 * in PreviewHandler, which switches the visible layouts and merges pages into tempList. tempList
 * is the shared state: the adapter renders it, paging cursors come from its ends, and filter,
 * attention and timer events clear or refresh it.
 */
package com.zaltario.view.fragment.CompanyDetailViews;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsBean;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SpecialIndicatorParam;
import com.elmeto.model.TitleParamEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentCommenSubDetailBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.interfaces.OnScrollStopListener;
import com.zaltario.interfaces.eventbus.AtlasTabsChangEvent;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.net.httpdns.HttpDnsWebViewClient;
import com.zaltario.thread.MyWebViewDownLoadListener;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.activity.CommenForCompanyActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SurrounddingNewsActivity;
import com.zaltario.view.fragment.BaseFragment;
import com.zaltario.viewmodel.CommenSubDetailViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 企业详情之子Fragment，用来显示webview或关联列表
 */
public class CommenDetailSubFragment extends BaseFragment implements CommenDetailFragment.onFilterChangedLister {
    /**
     * Used as the source tag of the MonitorHouseChangedEvent that PreviewHandler posts to roll
     * back a collection change.
     */
    private final String TAG = getClass().getSimpleName();
    private FragmentCommenSubDetailBinding binding;
    private TextView btn_shaixuan;
    private WebView mWebView;
    private MonitorListView blanktip_RecyclerView;
    public LRecyclerView mRecyclerView;
    private ProgressBar mDownLoadProgress;
    /**
     * Set in initBundle from the "item_entity" argument and only read by setCompanyInfo as a
     * fallback source of company fields.
     */
    private ItemEntity itemEntity = null;
    /**
     * Only set when frompager is "html"; the WebView URL and the page title read it.
     */
    private CompanyChildEntity paramBean = null;
    /**
     * Only set when frompager is "relation"; it supplies the relation type and filters, and its
     * absence makes refreshNewData do nothing.
     */
    private AtlasTreeNode paramTreeNode = null;
    /**
     * Chooses between WebView mode ("html") and list mode ("relation"); any other value or null
     * shows neither on first load.
     */
    private String frompager = null;
    public CommenSubDetailViewModel viewModel;
    /**
     * Merged list the adapter shows: fresh entries are inserted at the front and history pages are
     * appended at the back, so index 0 gives the cursor for new data and the last index gives the
     * cursor for older data.
     */
    public ArrayList<MonitorNewsEntity> tempList = new ArrayList<>();
    private BlankTipAdapter mBlankTipAdapter;
    private LinearLayout layout_noattention_blanktip;
    private RelativeLayout layout_blank;
    /**
     * Passed to the view model, which reports load results and failures through it; it is bound to
     * the Looper of the thread that constructs the fragment.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private MonitorNewsAdapter mAdapter;
    /**
     * Both cursors are overwritten from tempList before every request and are empty when tempList
     * is empty, which asks for the first page.
     */
    private String skip = "";// 跨页的数据标记
    private String etime = "";// 分页的时间标记
    private TextView tip_info;
    /**
     * Restarted each time list scrolling stops; when it runs out it triggers a refresh, so polling
     * fires pollIntervalMs after the last scroll.
     */
    private TimeCount timeCount;
    /**
     * Cleared after the first visible-time load in setUserVisibleHint so that load runs once per
     * fragment instance.
     */
    private boolean isFirstIn = true;
    /**
     * The four company fields are filled by setCompanyInfo and stay empty when no source supplies
     * a value; they feed both the WebView URL and the list request.
     */
    private String curCompanyType = "";
    private String curCompanyCode = "";
    private String curCompanyName = "";
    private String curCompanyObject = "";

    /**
     * Set in onAttach only when the host activity is a CommenForCompanyActivity; otherwise it
     * stays null.
     */
    private CommenForCompanyActivity parentActivity = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commen_sub_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is recreated, the root built earlier is detached from its old parent and
        // returned again, so inflation and initWidget run only once per fragment instance.
        if (mRoot != null) {
            ViewGroup group = (ViewGroup) mRoot.getParent();
            if (group != null) {
                group.removeView(mRoot);
            }
        } else {
            // Inflating with attachToRoot true adds the root to the container, so it is removed
            // again below; a Fragment must return a view with no parent, or adding it throws
            // IllegalStateException.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container,
                    true);
            mRoot = binding.getRoot();
            ViewGroup group = (ViewGroup) mRoot.getParent();
            if (group != null) {
                group.removeView(mRoot);
            }
            // 执行初始化
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    protected void initWidget(View view) {
        // The tick interval is 100 ms, but onTick does nothing; only the finish after
        // Constants.pollIntervalMs matters.
        timeCount = new TimeCount(Constants.pollIntervalMs, 100);
        // Handing mHandler to the view model is what routes load results back into
        // PreviewHandler.handleMessage.
        viewModel = new CommenSubDetailViewModel(mContext, binding, mHandler);
        mDownLoadProgress = binding.downloadProgress;
        mRecyclerView = binding.detailRecyclerView;
        blanktip_RecyclerView = binding.blanktipRecyclerView;

        mWebView = binding.newWebView;
        // Both lists start hidden; initData or setUserVisibleHint later shows the one that matches
        // frompager.
        mRecyclerView.setVisibility(View.GONE);
        blanktip_RecyclerView.setVisibility(View.GONE);

        layout_noattention_blanktip = binding.layoutNoattentionBlanktip;
        btn_shaixuan = binding.btnShaixuan;
        btn_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交给父Fragment处理筛选布局的点击
                ((CommenDetailFragment) getParentFragment()).onClick(((CommenDetailFragment) getParentFragment()).getFilterLayout());
            }
        });
        layout_blank = (RelativeLayout) binding.layoutBlank.findViewById(R.id.layout_blank);
        tip_info = (TextView) binding.layoutBlank.findViewById(R.id.tip_info);

        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        //开启localStorage
        mWebView.getSettings().setDomStorageEnabled(true);
        //设置编码方式为utf-8
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        //允许JS自动打开窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach this object as the global name "jsi".
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许加载混合内容
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus();
        // The custom client intercepts navigation in shouldOverrideUrlLoading before any default
        // loading.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener(mContext, mDownLoadProgress));
        //只在调试时开启debug以调试js
        if (EDRApplication.getInstance().isDebug) {
            // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the
            // process, not just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Passing true also deletes the disk cache, so the first load always fetches fresh content
        // and history starts empty.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // 绑定VM
        binding.setViewModel(viewModel);
        //注册点击回调
        CommenDetailFragment.instanceForCommenDetail.addFilterChangedListener(this);
        // When the tab is already visible at creation, its filters are announced here, because
        // setUserVisibleHint may have run before the tree node could be used.
        if (getUserVisibleHint() && paramTreeNode != null) {
            EventBus.getDefault().post(new AtlasTabsChangEvent("surrounding_detail", paramTreeNode.getFilters()));
        }
        initData();
    }

    /**
     * 初始化控件
     */
    public void initData() {
        // The blank-tip list shows the retry or empty-state row; pulling it retries the same load
        // as the main list.
        mBlankTipAdapter = new BlankTipAdapter(mContext);
        blanktip_RecyclerView.setAdapter(mBlankTipAdapter);

        blanktip_RecyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        blanktip_RecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        blanktip_RecyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);

        blanktip_RecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNewData();
            }
        });
        blanktip_RecyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);//设置加载头
        blanktip_RecyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);//下拉显示字体颜色，背景色
        blanktip_RecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");//设置加载文字

        //设置布局管理器
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The RecyclerView gets the view model's wrapping adapter, while mAdapter keeps the inner
        // MonitorNewsAdapter that clear and setData act on.
        mRecyclerView.setAdapter(viewModel.getRecyclerAdapter());
        mAdapter = viewModel.getMonitorNewsAdapter();
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        mRecyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);//设置加载头
        mRecyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);//下拉显示字体颜色，背景色
        mRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");//设置加载文字

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNewData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        // Each scroll stop cancels and restarts the countdown, so auto refresh waits for the user
        // to stop scrolling.
        mRecyclerView.setOnScrollStopListener(new OnScrollStopListener() {
            @Override
            public void onStop() {
                startCount();
            }
        });
        // One placeholder bean gives the blank-tip list a row to render when PreviewHandler shows
        // it.
        mBlankTipAdapter.addData(new MonitorNewsBean());
        //注册EventBus
        EventBus.getDefault().register(this);
        // This branch handles a tab that is already visible when its view is built;
        // setUserVisibleHint handles tabs that become visible later. In html mode paramBean must
        // be non-null.
        if (getUserVisibleHint() && frompager != null) {
            if (frompager.equals("html")) {//如果是加载html，显示webview
                mWebView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                //合成webview的url
                String fullUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, paramBean.getChild_url()) + paramBean.getChild_url()
                        + "?user=" + Constants.userId
                        + "&token=" + Constants.userToken
                        + "&child_type=" + paramBean.getChild_type()
                        + "&type=" + curCompanyType
                        + "&code=" + curCompanyCode
                        + "&object=" + curCompanyObject + "&";
                mWebView.loadUrl(fullUrl);
            } else if (frompager.equals("relation")) {//如果是加载关联列表，显示营收列表
                mRecyclerView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                // Triggers the list refresh, whose listener registered above calls refreshNewData.
                mRecyclerView.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from refreshing after the fragment is destroyed.
        if (null != timeCount) {
            timeCount.cancel();
        }
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests entries newer than the first item in tempList with option "new"; with an empty
     * tempList the cursors are empty and the first page is requested. HTML tabs have no tree node
     * and return here without loading.
     */
    public void refreshNewData() {
        if (paramTreeNode == null) {
            return;
        }
        if (tempList != null && tempList.size() > 0) {
            skip = tempList.get(0).getSkip();
            etime = tempList.get(0).getDate();
        } else {
            skip = "";
            etime = "";
        }
        viewModel.loadMonitorNews(getParamEntity(skip, etime, "new"));
        // Watchdog: if the list is still in its refreshing state 10 seconds later, the spinner is
        // ended so it cannot hang when no reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.isFresh()) {
                    refreshComplete();
                }
            }
        }, 10 * 1000);
    }

    /**
     * Requests entries older than the last item in tempList with option "history". getParamEntity
     * reads paramTreeNode, so this needs relation mode.
     */
    public void loadMoreData() {
        if (tempList != null && tempList.size() > 0) {
            // tempList is non-empty here, so this always yields size-1; for 3 items the cursor
            // comes from index 2.
            int index = tempList.size() - 1 >= 0 ? tempList.size() - 1 : 0;
            skip = tempList.get(index).getSkip();
            etime = tempList.get(index).getDate();
        } else {
            skip = "";
            etime = "";
        }
        // 加载更多
        viewModel.loadMonitorNews(getParamEntity(skip, etime, "history"));
        // Same 10-second watchdog as refreshNewData, but for the load-more state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.isLoadMore()) {
                    refreshComplete();
                }
            }
        }, 10 * 1000);
    }

    /**
     * Builds the list request from the login constants, the company fields, the page size and the
     * given cursor and option, plus filters read from two static screens.
     */
    private MonitorNewsParamEntity getParamEntity(String skip, String etime, String option) {
        MonitorNewsParamEntity param = new MonitorNewsParamEntity();
        param.setUser(Constants.userId);
        param.setToken(Constants.userToken);
        param.setType(curCompanyType);
        param.setCode(curCompanyCode);
        param.setPagesize(Constants.pageSizeDefault);
        param.setSkip(skip);
        param.setEtime(etime);
        param.setOption(option);
        // 添加关联类型参数
        param.setRelation_type(paramTreeNode.getRelativedType());
        //设置实际的值
        if (SurrounddingNewsActivity.instanceForSurround != null && SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround() != null) {
            // The current news type of SurrounddingNewsActivity, when present, replaces the
            // company type set above.
            param.setType(SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround().getType());
        }
        // The importance map holds up to two entries: the importance key, with the selected type
        // or "" when nothing is selected, and the ratio key, with the current ratio type or "". If
        // SurrounddingNewsActivity has no instance, only the ratio entry is added.
        HashMap<String, String> map = new HashMap<>();
        //设置实际的重要值
        if (SurrounddingNewsActivity.instanceForSurround != null) {
            if (SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround() != null) {
                if (SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround().isSelected()) {
                    map.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), SurrounddingNewsActivity.instanceForSurround.getCurImportForSurround().getType());
                } else {
                    map.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), "");
                }
            } else {
                map.put(SurrounddingNewsActivity.instanceForSurround.getImpParamForSurround(), "");
            }
        }
        //设置实际的占比重要值
        if (CommenDetailFragment.instanceForCommenDetail.getCurRatioForSurround() != null) {
            map.put(CommenDetailFragment.instanceForCommenDetail.getRatioParamForSurround(), CommenDetailFragment.instanceForCommenDetail.getCurRatioForSurround().getType());
        } else {
            map.put(CommenDetailFragment.instanceForCommenDetail.getRatioParamForSurround(), "");
        }
        param.setImportance(map);
        return param;
    }

    @Override
    public void onFilterChanged(boolean needClear) {
        if (needClear) {
            if (getUserVisibleHint()) {
                clear();
            }
        } else {
            clear();
        }
    }

    /**
     * 开始倒计时
     */
    public void startCount() {
        // Cancelling first makes start() count the full interval again instead of ignoring a
        // restart.
        timeCount.cancel();
        timeCount.start();
    }

    /**
     * 计时类
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A hidden tab just restarts the countdown, so polling keeps looping without loading
            // until the tab is visible.
            if (getUserVisibleHint()) {
                //执行刷新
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
     * 刷新结束回调
     */
    public void refreshComplete() {
        // Only visible lists leave their refreshing or loading state; the page size is passed to
        // the list widget on completion.
        if (mRecyclerView.getVisibility() == View.VISIBLE)
            mRecyclerView.refreshComplete(Constants.pageSizeDefault);
        if (blanktip_RecyclerView.getVisibility() == View.VISIBLE)
            blanktip_RecyclerView.refreshComplete(Constants.pageSizeDefault);
    }

    /**
     * 上拉刷新
     */
    public void refresh() {
        //点击重试之后也是转圈的刷新状态
        if (mRecyclerView.getVisibility() == View.VISIBLE)
            mRecyclerView.refresh();
        else if (blanktip_RecyclerView.getVisibility() == View.VISIBLE) {
            // With neither list visible, for example while the blank layout or the attention tip
            // is shown, data is loaded directly because there is no list to pull.
            blanktip_RecyclerView.refresh();
        } else {
            //执行数据刷新
            refreshNewData();
        }
    }

    @Override
    protected void initBundle(Bundle paramBundle) {
        super.initBundle(paramBundle);
        frompager = paramBundle.getString("frompager");
        itemEntity = (ItemEntity) paramBundle.getSerializable("item_entity");
        // setCompanyInfo falls back to itemEntity, so it must run after the line above.
        setCompanyInfo();//注意此方法必须放到itemEntity的赋值之后
        if (frompager != null) {
            // The "bean" argument is typed by frompager; for any other value paramBean and
            // paramTreeNode both stay null.
            if (frompager.equals("html"))
                paramBean = (CompanyChildEntity) paramBundle.getSerializable("bean");
            else if (frompager.equals("relation"))
                paramTreeNode = (AtlasTreeNode) paramBundle.getSerializable("bean");
        }
    }

    /**
     * 处理联网返回的数据
     *
     * @param result
     */
    public void dataHandled(Result result) {
        // A null result or null data changes nothing. Otherwise the main list is shown, the tip
        // layouts are hidden, and the page is merged into tempList by id and type.
        if (result != null) {
            if (result.getData() != null) {
                ArrayList<MonitorNewsEntity> list = (ArrayList<MonitorNewsEntity>) result.getData();
                String option = result.getOption();
                blanktip_RecyclerView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                layout_noattention_blanktip.setVisibility(View.GONE);
                layout_blank.setVisibility(View.GONE);
                // A full "new" page (at least pageSizeDefault items) may leave a gap before the
                // old data, so the old data is dropped and replaced by the page.
                if (list.size() >= Constants.pageSizeDefault && option.equals("new")) {
                    mAdapter.clear();
                    tempList.clear();
                    tempList.addAll(list);
                } else {
                    if (tempList.size() == 0) {
                        tempList.addAll(list);
                    } else {
                        // History pages are appended, skipping entries whose id and type are
                        // already present; existing entries keep their place.
                        if (option != null && option.equals("history")) {
                            for (int i = 0; i < list.size(); i++) {
                                boolean hasInsert = false;
                                for (int j = 0; j < tempList.size(); j++) {
                                    if (list.get(i).getId().equals(tempList.get(j).getId()) && list.get(i).getType().equals(tempList.get(j).getType())) {
                                        hasInsert = true;
                                        break;
                                    }
                                }
                                if (!hasInsert) {
                                    tempList.add(list.get(i));
                                }
                            }
                        } else {
                            // Any other option goes to the front in reverse so the response order
                            // is kept at the top, and duplicates move up. Example: tempList [C,D]
                            // with list [A,C]: C is removed and reinserted to give [C,D], then A
                            // gives [A,C,D].
                            for (int i = list.size() - 1; i >= 0; i--) {
                                boolean hasInsert = false;
                                for (int j = 0; j < tempList.size(); j++) {
                                    if (list.get(i).getId().equals(tempList.get(j).getId()) && list.get(i).getType().equals(tempList.get(j).getType())) {
                                        tempList.remove(j);
                                        tempList.add(0, list.get(i));
                                        hasInsert = true;
                                        break;
                                    }
                                }
                                if (!hasInsert) {
                                    tempList.add(0, list.get(i));
                                }
                            }
                        }
                    }
                }
                setAdapterData(tempList);
            }
        }
    }

    /**
     * The news type is set before the data so the adapter renders the entries with the current
     * type.
     */
    private void setAdapterData(ArrayList<MonitorNewsEntity> tempList) {
        if (SurrounddingNewsActivity.instanceForSurround != null && SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround() != null) {
            mAdapter.setNewsType(SurrounddingNewsActivity.instanceForSurround.getCurNewsTypeForSurround().getType());
        }
        mAdapter.setData(tempList);
    }

    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        //响应网络切换的通知
        if (getUserVisibleHint()) {
            // Only a visible blank-tip list whose adapter type is 1 retries; PreviewHandler sets
            // type 1 in its what == 0 case when no entries are held.
            if (blanktip_RecyclerView != null && mBlankTipAdapter != null) {
                if (blanktip_RecyclerView.getVisibility() == View.VISIBLE
                        && mBlankTipAdapter.getType() == 1) {
                    blanktip_RecyclerView.refresh();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(AttentionChangedEvent event) {
        //当关注发生变化时，自己移除显示的变化，关联列表和营收列表都要移除
        if (event.getMonitorType().equals("relation")) {
            clear();
        }
    }

    @Subscribe
    public void onEventMainThread(MonitorHouseChangedEvent event) {
        // This fragment also receives the events it posts itself in the -3 and -2 handler cases,
        // so a failed change is rolled back here as well.
        if (event != null) {
            //修改收藏的状态
            changeCollectionStatus(event.getId(), event.getType(), event.getStatus());
            setAdapterData(tempList);
        }
    }


    /**
     * 修改收藏的状态
     *
     * @param id
     * @param type
     * @param collection
     */
    public synchronized void changeCollectionStatus(String id, String type, String collection) {
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).getId().equals(id)
                        && tempList.get(i).getType().equals(type)) {
                    tempList.get(i).setCollection(collection);
                }
            }
        }
        SqliteDataManager.getInstance(mContext).updateCollectedStatus(id, type, "monitor", collection, Constants.userId);
        SqliteDataManager.getInstance(mContext).close();
    }

    /**
     * Ending the refresh states first keeps them from staying stuck, and emptying tempList makes
     * the next load use empty cursors. The reload runs 500 ms later through refresh.
     */
    private void clear() {
        mRecyclerView.refreshComplete(Constants.pageSizeDefault);
        blanktip_RecyclerView.refreshComplete(Constants.pageSizeDefault);
        mAdapter.clear();
        tempList.clear();
        //500ms后重新拉取数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);
    }

    @Override
    protected void isShowingSideslip(String urlName, boolean open) {
        // Forwards the drawer open or close request to the host activity.
        parentActivity.is0penDrawerlayout(urlName, open);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On each show the activity is asked to prestrain filter data and the tab's filters are
        // posted again; the first load runs only while isFirstIn is true.
        if (isVisibleToUser) {
            //在切换到当前页的时候，执行预读取的方法，其实就是预读取未显示项的筛选项配置的信息
            if (parentActivity != null)
                parentActivity.prestrain("");
            if (paramTreeNode != null)
                EventBus.getDefault().post(new AtlasTabsChangEvent("surrounding_detail", paramTreeNode.getFilters()));
            if (isFirstIn && getUserVisibleHint()) {
                if (frompager != null) {
                    if (frompager.equals("html")) {//如果是加载html，显示webview
                        mWebView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        //合成webview的url
                        String fullUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, paramBean.getChild_url()) + paramBean.getChild_url()
                                + "?user=" + Constants.userId
                                + "&token=" + Constants.userToken
                                + "&child_type=" + paramBean.getChild_type()
                                + "&type=" + curCompanyType
                                + "&code=" + curCompanyCode
                                + "&object=" + curCompanyObject;
                        mWebView.loadUrl(fullUrl);
                    } else if (frompager.equals("relation")) {//如果是加载关联列表，显示营收列表
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        mRecyclerView.refresh();
                    }
                }
                isFirstIn = false;
            }
        }
    }
    /**
     * For type, code and name, the top CompanyDetailActivity's value wins when it is non-empty,
     * else itemEntity's value is used; object comes only from the activity and stays empty
     * otherwise.
     */
    private void setCompanyInfo() {
        //初始化curCompanyType,curCompanyCode,curCompanyName,curCompanyObject
        if (CompanyDetailActivity.getTopInstance() != null
                && !TextUtils.isEmpty(CompanyDetailActivity.getTopInstance().getCurCompanyType())) {
            curCompanyType = CompanyDetailActivity.getTopInstance().getCurCompanyType();
        } else {
            if (itemEntity != null) {
                curCompanyType = itemEntity.getType();
            }
        }
        if (CompanyDetailActivity.getTopInstance() != null
                && !TextUtils.isEmpty(CompanyDetailActivity.getTopInstance().getCurCompanyCode())) {
            curCompanyCode = CompanyDetailActivity.getTopInstance().getCurCompanyCode();
        } else {
            if (itemEntity != null) {
                curCompanyCode = itemEntity.getCode();
            }
        }
        if (CompanyDetailActivity.getTopInstance() != null
                && !TextUtils.isEmpty(CompanyDetailActivity.getTopInstance().getCurCompanyName())) {
            curCompanyName = CompanyDetailActivity.getTopInstance().getCurCompanyName();
        } else {
            if (itemEntity != null) {
                curCompanyName = itemEntity.getName();
            }
        }
        if (CompanyDetailActivity.getTopInstance() != null
                && !TextUtils.isEmpty(CompanyDetailActivity.getTopInstance().getCurObject())) {
            curCompanyObject = CompanyDetailActivity.getTopInstance().getCurObject();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves parentActivity null.
        if (context instanceof CommenForCompanyActivity) {
            parentActivity = (CommenForCompanyActivity) context;
        }
    }

    /**
     * The weak reference is stored, but handleMessage uses the enclosing fragment's members
     * directly.
     */
    public class PreviewHandler extends Handler {
        private WeakReference<Fragment> ref;

        PreviewHandler(Fragment fragment) {
            ref = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message first ends any pull or load spinner, whatever its outcome.
            refreshComplete();

            Result result = null;
            // msg.obj is expected to be a Bundle with a serialized Result under "result"; a null
            // bundle leaves result null.
            Bundle bundle = (Bundle) msg.obj;
            if (bundle == null) {
                result = null;
            } else {
                result = (Result) bundle.getSerializable("result");
            }
            switch (msg.what) {
                // Each case below maps a what code to a UI change: -1 merges data, -8 and -5 show
                // toasts only while resumed, 0 and -4 choose between the blank-tip list (types 1
                // and 0) and the main list, -7 and -9 show the two tip layouts, and -6 forces
                // logout.
                case -1:
                    if (result != null) {
                        dataHandled(result);
                    }
                    break;
                case -8:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkFailedMsg);
                    }
                    break;
                case 0:
                    if (tempList == null || tempList.size() == 0) {
                        blanktip_RecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(1);
                        mRecyclerView.setVisibility(View.GONE);
                        layout_blank.setVisibility(View.GONE);
                    }
                    break;
                case -7:
                    blanktip_RecyclerView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    layout_noattention_blanktip.setVisibility(View.VISIBLE);
                    layout_blank.setVisibility(View.GONE);
                    break;
                case -6:
                    String message = result != null ? result.getInfo() : null;
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), message);
                    break;
                case -5:
                    String info = null;
                    if (result != null)
                        info = result.getInfo();
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(info);
                    break;
                case -4:
                    if (tempList == null || tempList.size() == 0) {
                        blanktip_RecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(0);
                        mRecyclerView.setVisibility(View.GONE);
                        layout_blank.setVisibility(View.GONE);
                    } else {
                        blanktip_RecyclerView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        layout_blank.setVisibility(View.GONE);
                    }
                    break;
                case -9:
                    blanktip_RecyclerView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    layout_noattention_blanktip.setVisibility(View.GONE);
                    layout_blank.setVisibility(View.VISIBLE);
                    // An empty or null info keeps the layout's default tip text.
                    if (result != null && result.getInfo() != null && !result.getInfo().equals("")) {
                        tip_info.setText(result.getInfo());
                    }
                    break;
                case -3:
                    if (bundle != null) {
                        String type = bundle.getString("type");
                        String id = bundle.getString("id");
                        // 操作失败，恢复收藏状态
                        EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOn));
                        if (isResume && result != null) {
                            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        }
                    }
                    break;
                case -2:
                    if (bundle != null) {
                        String type = bundle.getString("type");
                        String id = bundle.getString("id");
                        // 操作失败，恢复收藏状态
                        EventBus.getDefault().post(new MonitorHouseChangedEvent(TAG, id, type, Constants.statusOff));
                        if (isResume && result != null) {
                            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * WebViewClient子类
     */
    public class MyWebViewClient extends HttpDnsWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 所有SSL错误均按默认方式取消
            handler.cancel();// Android默认的处理方式
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //依次判断要跳转的url的不同而分别处理不同的逻辑
            if (url != null) {
                // Any '%' not followed by two hex digits becomes "%25" so URLDecoder.decode does
                // not throw IllegalArgumentException; for example "a%zz" becomes "a%25zz" and
                // decodes back to "a%zz".
                url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                String decodedUrl = null;
                try {
                    decodedUrl = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                TitleParamEntity entity = new TitleParamEntity();
                entity.setCompanyName(curCompanyName);
                // The title comes from paramBean, so this client expects html mode.
                entity.setWebTitle(paramBean.getChild_name());
                //拦截掉js发出的自定义打开左设栏的操作
                if (decodedUrl.contains("lornevanAPP/OpenLeftDraw")) {
                    String value = UriUtils.instance.getQueryParam(decodedUrl, "link");
                    parentActivity.prestrain(value);
                    return true;
                }
                // WebUrlManager decides whether the app handles the URL itself; true stops the
                // WebView from loading it.
                if (WebUrlManager.handleUrl(mContext, decodedUrl, entity)) {
                    return true;
                }
            }
            //webview默认加载
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Copies the page's query parameters into a request object; Uri.getQueryParameter decodes
         * values and returns null for absent keys, so missing fields stay null.
         */
        private SpecialIndicatorParam getSpecialIndicatorParam(Uri uri) {
            SpecialIndicatorParam param = new SpecialIndicatorParam();
            param.setChild_type(uri.getQueryParameter("child_type"));
            param.setType(uri.getQueryParameter("type"));
            param.setCode(uri.getQueryParameter("code"));
            param.setObject(uri.getQueryParameter("object"));
            param.setAccountingcode(uri.getQueryParameter("accountingcode"));
            param.setName(uri.getQueryParameter("name"));
            param.setTitle(uri.getQueryParameter("title"));
            param.setSuffix(uri.getQueryParameter("suffix"));
            param.setTable(uri.getQueryParameter("table"));
            return param;
        }
    }

    @Override
    public void onRefreshGroups() {
    }
}
