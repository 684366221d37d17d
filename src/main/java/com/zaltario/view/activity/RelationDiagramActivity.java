/*
 * Lets the user pick two entities, shows each chosen name inside an embedded web page, and asks
 * for the relation between them. Picks come back through onActivityResult or from a tapped history
 * row. Each pick fills a text field and is pushed into the page by showCircleView. The search
 * button hands a request to the view model, and mhandler receives the reply. On success, mhandler
 * saves the pair to search history and opens the diagram page. setVisibility switches among a
 * blank-tip list, the history list and the web view, and a history subscription keeps the list
 * current until onDestroy disposes it.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsBean;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityRelationDiagramBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.photo.BaseWebViewActivity;
import com.zaltario.viewmodel.RelationDiagramViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Acts as its own click listener, title bar child-click listener and title creator, so all taps
 * and title setup come back to this class.
 */
public class RelationDiagramActivity extends BaseWebViewActivity implements View.OnClickListener, TitleBar.OnChildClickedListener,
        TitleBar.TitleCreator {
    private ActivityRelationDiagramBinding binding;
    private RelationDiagramViewModel viewModel;

    private TitleBar mTitleBar;
    private WebView mWebView;

    /**
     * These request codes tell onActivityResult which slot a returned pick fills: 1001 fills the
     * first entity, 1002 the second.
     */
    private int REQUEST_CODE_1 = 1001;
    private int REQUEST_CODE_2 = 1002;
    private TextView tv_first_key, tv_second_key, tv_search;

    private MonitorListView blanktip_RecyclerView;
    private BlankTipAdapter mBlankTipAdapter;
    private LinearLayout layout_history_search;
    private RecyclerView history_search_recyclerview;
    private RelativeLayout history_search_delete;
    public LoadingDialog mLoadingDialog;

    /**
     * View-state codes for setVisibility; each one shows one of the blank-tip list, the history
     * layout or the web view and hides the rest.
     */
    private final int LG_NODATA = 1;
    private final int LG_NONET = 2;
    private final int LG_HISTORY = 3;
    private final int LG_SEARCH_RESULT = 4;
    /**
     * Both stay null until picked or restored from history, and the success branch of mhandler
     * reads the code and type of both.
     */
    private ItemEntity firstEntity = null, secondEntity = null;
    /**
     * Saved in onSubscribe so onDestroy can end the history subscription.
     */
    private Disposable historyDisposable;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_relation_diagram;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before the view model, which takes it. initView must run before
        // initData, because initData uses the adapters and views it sets up.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        viewModel = new RelationDiagramViewModel(this, binding);
        binding.setViewModel(viewModel);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);
        mWebView = binding.ralationWebView;
        tv_first_key = binding.tvFirstKey;
        tv_second_key = binding.tvSecondKey;
        tv_search = binding.tvSearch;

        ((GradientDrawable) tv_search.getBackground()).setColor(Color.parseColor("#8DC3F7"));

        // The history list, its delete row and its root come from the included history layout's
        // own binding.
        layout_history_search = binding.layoutHistorySearchBinding.rootLayout;
        history_search_recyclerview = binding.layoutHistorySearchBinding.historyRecyclerView;
        history_search_delete = binding.layoutHistorySearchBinding.layoutHistoryDelete;
        blanktip_RecyclerView = binding.blanktipRecyclerView;

        mBlankTipAdapter = new BlankTipAdapter(context);
        blanktip_RecyclerView.setAdapter(mBlankTipAdapter);
        blanktip_RecyclerView.setPullRefreshEnabled(false);
        // One empty bean gives the blank-tip adapter a row in which to draw its image and text.
        mBlankTipAdapter.addData(new MonitorNewsBean());


        history_search_recyclerview.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        history_search_recyclerview.setLayoutManager(manager);
        // The history adapter belongs to the view model, and initData and onClick use this same
        // instance.
        history_search_recyclerview.setAdapter(viewModel.getHistoryAdapter());

        mWebView.setWebViewClient(new WebViewClient());
        // Enable remote WebView debugging when the application flag is set
        if (EDRApplication.getInstance().isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // JavaScript must be enabled for showCircleView's inputText calls to run, and a
        // JSInterface object is exposed to the page under the name "jsi".
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");
    }

    private void initListener() {
        tv_first_key.setOnClickListener(this);
        tv_second_key.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        history_search_delete.setOnClickListener(this);
    }

    private void initData() {
        mTitleBar.initTitle(this, this);
        mLoadingDialog = new LoadingDialog(this);

        // The stored history is cast to LinkedList. A null or empty list selects LG_NODATA;
        // otherwise the list fills the adapter and LG_HISTORY is shown.
        LinkedList<RelationHistoryEntity> linkedList = (LinkedList<RelationHistoryEntity>)
                SearchHistoryManager.getInstance().getHistory(this, Constants.relationHistoryKey, RelationHistoryEntity.class);
        if (linkedList == null || linkedList.size() == 0) {
            setVisibility(LG_NODATA);
        } else {
            setVisibility(LG_HISTORY);
            viewModel.getHistoryAdapter().setItems(linkedList);
        }
        // Tapping a history row restores both sides of a past search: it shows the web view, fills
        // each text field, sends each name to the page as slot 0 or 1, and recolors the search
        // button. A null side is skipped.
        viewModel.getHistoryAdapter().setItemClickListener(new RelationDiagramViewModel.HistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                RelationHistoryEntity entity = viewModel.getHistoryAdapter().getItem(pos);
                if (entity != null) {
                    setVisibility(LG_SEARCH_RESULT);
                    firstEntity = entity.getFromObject();
                    secondEntity = entity.getToObject();
                    if (firstEntity != null) {
                        tv_first_key.setText(firstEntity.getName());
                        showCircleView(firstEntity.getName(), 0);
                    }
                    if (secondEntity != null) {
                        tv_second_key.setText(secondEntity.getName());
                        showCircleView(secondEntity.getName(), 1);
                    }
                    ((GradientDrawable) tv_search.getBackground()).setColor(Color.parseColor("#1482F0"));
                }
            }
        });
        // onNext ignores its payload and reads the history again from the manager.
        SearchHistoryManager.getInstance().getHistorySubject().subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                historyDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                LinkedList<RelationHistoryEntity> linkedList = (LinkedList<RelationHistoryEntity>)
                        SearchHistoryManager.getInstance().getHistory(RelationDiagramActivity.this, Constants.relationHistoryKey, RelationHistoryEntity.class);

                // The list is refreshed only while the history or blank-tip panel is showing, so a
                // history change never hides a web view the user is looking at.
                if (layout_history_search.getVisibility() == View.VISIBLE ||
                        blanktip_RecyclerView.getVisibility() == View.VISIBLE
                ) {
                    if (linkedList == null || linkedList.size() == 0) {
                        setVisibility(LG_NODATA);
                    } else {
                        setVisibility(LG_HISTORY);
                        viewModel.getHistoryAdapter().setItems(linkedList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

        // The entry page URL is the base URL with any trailing entry-page path trimmed, plus the
        // entry page. It loads at startup so later inputText calls reach it.
        mWebView.loadUrl(StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.graphEntryPage) + Constants.graphEntryPage);
    }

    /**
     * A type outside the four codes leaves every view as it was.
     */
    private void setVisibility(int type) {
        switch (type) {
            // Sets the adapter's image, prompt text and type 6 before the list is shown.
            case LG_NODATA:
                blanktip_RecyclerView.setVisibility(View.VISIBLE);
                mBlankTipAdapter.setBlankBg(R.drawable.zwt_cgx);
                String text = "您可以分别添加两个公司，点击查关系\n可查看其所有关系路径";
                mBlankTipAdapter.setBlankTipText(text);
                mBlankTipAdapter.setType(6);
                layout_history_search.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                break;
            // Only the adapter type changes here, to 1; no image or text is set.
            case LG_NONET:
                blanktip_RecyclerView.setVisibility(View.VISIBLE);
                mBlankTipAdapter.setType(1);
                layout_history_search.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                break;
            case LG_HISTORY:
                blanktip_RecyclerView.setVisibility(View.GONE);
                layout_history_search.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                break;
            case LG_SEARCH_RESULT:
                blanktip_RecyclerView.setVisibility(View.GONE);
                layout_history_search.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag holds an Integer id. Only the left layout reacts, by closing the screen.
        int index = (Integer) v.getTag();
        if (index == TitleBar.title_left_layout_id) {
            this.finish();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity at once and returns false, so the superclass never sees this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getTitle(TitleBar title) {

    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject mTO) {
        // Style 20, a back icon and the title text. Setting this class as listener routes title
        // taps to OnChildClick.
        mTO.mStyle = 20;
        mTO.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        mTO.mTitle_text = "查关系";
        mTO.mListener = this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each side opens the same search route with its own request code and passes the other
        // side's entity as "selectedBean". For example, the first field sends secondEntity with
        // 1001.
        if (id == R.id.tv_first_key) {
            ARouter.getInstance().build("/yjt/search")
                    .withString("searchtype", Constants.msgTypeSecond)
                    .withSerializable("selectedBean", secondEntity)
                    .navigation(RelationDiagramActivity.this, REQUEST_CODE_1);
        } else if (id == R.id.tv_second_key) {
            ARouter.getInstance().build("/yjt/search")
                    .withString("searchtype", Constants.msgTypeSecond)
                    .withSerializable("selectedBean", firstEntity)
                    .navigation(RelationDiagramActivity.this, REQUEST_CODE_2);
        } else if (id == R.id.tv_search) {
            // The check reads the two text fields, not the entity fields; a field with text is
            // enough to send the request.
            if (tv_first_key.getText().toString().equals("") || tv_second_key.getText().toString().equals("")) {
                EDRApplication.getInstance().toastUtils.showToast("请添加两个公司或者个人");
            } else {
                // The view model reports the outcome through mhandler, with a state code in
                // msg.what and a Result in msg.obj.
                viewModel.requestData("/demoapp/getAssociatedLinkDiagram.action", mhandler);
            }
        } else if (id == R.id.layout_history_delete) {
            // Clears both the stored history and the items already in the adapter, so the list
            // empties at once.
            SearchHistoryManager.getInstance().clearHistory(this, Constants.relationHistoryKey);
            viewModel.getHistoryAdapter().clearItems();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the picker returns nothing, leaves every field and view
        // unchanged.
        if (data != null) {
            ItemEntity itemEntity = (ItemEntity) data.getSerializableExtra("resultEntity");
            if (itemEntity != null) {
                // Any returned entity switches to the web view, even before the other side has
                // been picked.
                setVisibility(LG_SEARCH_RESULT);
                if (requestCode == REQUEST_CODE_1) {
                    firstEntity = itemEntity;
                    tv_first_key.setText(firstEntity.getName());
                    showCircleView(firstEntity.getName(), 0);
                } else if (requestCode == REQUEST_CODE_2) {
                    secondEntity = itemEntity;
                    tv_second_key.setText(secondEntity.getName());
                    showCircleView(secondEntity.getName(), 1);
                }
            }
            // The button changes color only when both sides are set. After the first pick alone it
            // keeps its color; after the second pick it changes.
            if (firstEntity != null && secondEntity != null) {
                ((GradientDrawable) tv_search.getBackground()).setColor(Color.parseColor("#1482F0"));
            }
        }
    }

    private void showCircleView(String key, int type) {
        // The name is passed as a quoted, escaped JS string literal
        String quotedKey = JSONObject.quote(key);
        // evaluateJavascript exists from KITKAT onward, and its result is ignored; older versions
        // run the same script as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The type picks the slot: 0 for the first entity, 1 for the second. A name Acme with
            // type 0 gives javascript:inputText("Acme",0).
            mWebView.evaluateJavascript("javascript:inputText(" + quotedKey + "," + type + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else {
            mWebView.loadUrl("javascript:inputText(" + quotedKey + "," + type + ")");
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = (Result) msg.obj;
            // Only -1, 202 and -6 act; every other code is ignored.
            int mState = msg.what;
            switch (mState) {
                case -1:
                    // Save the searched pair to history and open the diagram page
                    RelationHistoryEntity entity = new RelationHistoryEntity();
                    entity.setFromObject(firstEntity);
                    entity.setToObject(secondEntity);
                    SearchHistoryManager.getInstance().addHistory(RelationDiagramActivity.this, entity, Constants.relationHistoryKey, RelationHistoryEntity.class);
                    ARouter.getInstance().build("/yjt/webview_diagram")
                            .withString("pagertype", WebViewForDiagramActivity.PAGER_RELATION)
                            .withString("from", firstEntity.getCode())
                            .withString("fromtype", firstEntity.getType())
                            .withString("to", secondEntity.getCode())
                            .withString("totype", secondEntity.getType())
                            .navigation();
                    break;
                case 202:
                    // The dialog shows the Result's info text.
                    DialogManager.getInstance().showUpgradeTipsWithContext(result.getInfo(), RelationDiagramActivity.this);
                    break;
                case -6:
                    // A forced logout happens only when both the result and its info are non-null;
                    // the same info is then shown as a toast.
                    if (null != result && null != result.getInfo()) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends the history subscription so onNext no longer touches this activity's
        // views. The WebView's children are removed before the WebView is destroyed.
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
