/*
 * Shows the members of one combination group, passed in the launching Intent under "bean", in a
 * pull-to-refresh list, and swaps in a separate one-row tip list when nothing can be shown.
 * Refresh and load-more both ask the view model to load the group's items, and the view model
 * reports back through mHandler. The message's what code decides whether to append items, switch
 * between the content layout and the tip list, show a toast or dialog, or force a logout. Every
 * message, plus a 10-second fallback timer, ends the list's refresh animation. An EventBus
 * subscription leaves the screen on one bind-status change.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.MonitorNewsBean;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySyncloudGroupitemsCheckingBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.SynCloudGroupItemsCheckingViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SynCloudGroupItemsCheckingActivity extends BaseActivity implements TitleBar.OnChildClickedListener,TitleBar.TitleCreator {
    private TitleBar mTitleBar;
    /**
     * Holds the most recently created instance; it is set in onCreateBinding and cleared in
     * onDestroy only if it still refers to that instance, so destroying an older screen does not
     * clear a newer one.
     */
    public static  BaseActivity activity;
    private OptionalGroupEntity bean = null;
    private LRecyclerView recyclerView;

    private TextView items_count = null;
    private SynCloudGroupItemsCheckingViewModel viewModel;
    private SynCloudGroupItemsCheckingViewModel.MonitorEditorOptionalAdapter mAdapter = null;
    private ActivitySyncloudGroupitemsCheckingBinding binding;
    private MonitorListView blanktip_RecyclerView;
    private BlankTipAdapter mBlankTipAdapter;
    private RelativeLayout layout_content;
    /**
     * True between onResume and onPause; the handler shows its toasts only while it is true, so
     * results that arrive in the background stay silent.
     */
    private boolean isResume=false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_syncloud_groupitems_checking;
    }
    @Override
    protected void onCreateBinding() {
        activity=this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read before the view model is built below, which receives it; every reload, the title
        // text and the bind-status check all use this same group object.
        bean = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        recyclerView =binding.monitorEditorOptionalRecyclerView;
        mTitleBar=binding.groupitemsCheckingTitlebar;
        blanktip_RecyclerView=binding.blanktipRecyclerView;
        blanktip_RecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBlankTipAdapter != null){
                    mBlankTipAdapter.getType();
                }
            }
        });
        layout_content=binding.layoutContent;
        mTitleBar.initTitle(this,this);
        viewModel = new SynCloudGroupItemsCheckingViewModel( this,binding,mHandler,bean);
        binding.setViewModel(viewModel);
        init();
        EventBus.getDefault().register(this);
    }

    protected void init() {
        mBlankTipAdapter = new BlankTipAdapter(context);
        blanktip_RecyclerView.setAdapter(mBlankTipAdapter);
        blanktip_RecyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        blanktip_RecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        blanktip_RecyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        blanktip_RecyclerView.setPullRefreshEnabled(false);
        blanktip_RecyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark ,android.R.color.white);
        blanktip_RecyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark ,android.R.color.white);
        blanktip_RecyclerView.setFooterViewHint("\u62fc\u547d\u52a0\u8f7d\u4e2d","\u5df2\u7ecf\u5168\u90e8\u4e3a\u4f60\u5448\u73b0\u4e86","\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a\uff0c\u70b9\u51fb\u518d\u8bd5\u4e00\u6b21\u5427");
        // One empty bean gives the tip list a single row to draw its tip in; pull-to-refresh stays
        // off for that list.
        MonitorNewsBean tipBean=new MonitorNewsBean();
        mBlankTipAdapter.addData(tipBean);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(viewModel.getRecyclerAdapter());
        mAdapter = viewModel.getEditorAdapter();
        recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        //设置不变的箭头
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // Refresh and load-more both reload the whole group through the same call; the delayed
        // refreshCompleted stops the indicators after 10000 ms even if no handler message ever
        // arrives.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.loadCheckingItems(bean);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCompleted();
                    }
                }, 10000);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                viewModel.loadCheckingItems(bean);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCompleted();
                    }
                }, 10000);
            }
        });
        recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark ,android.R.color.white);
        recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark ,android.R.color.white);
        recyclerView.setFooterViewHint("\u62fc\u547d\u52a0\u8f7d\u4e2d","\u5df2\u7ecf\u5168\u90e8\u4e3a\u4f60\u5448\u73b0\u4e86","\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a\uff0c\u70b9\u51fb\u518d\u8bd5\u4e00\u6b21\u5427");
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refresh();
        mAdapter.setItemClickListener(new SynCloudGroupItemsCheckingViewModel.ItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                // Shifts the click position down by one before opening detail: position 3 opens
                // item 2, while 0 is left at 0, so positions 0 and 1 both open item 0.
                if(position>0)
                    position=position-1;
                viewModel.getEditorAdapter().openItemDetail(position);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        isResume=true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (activity == this) {
            activity = null;
        }
    }
    /**
     * Built during field initialisation, before onCreateBinding runs, so it already exists when
     * handed to the view model; it binds to the thread that constructs the activity, and each
     * message carries a Result in obj and a code in what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result mbean = (Result) msg.obj;
            // Every message ends the refresh and load-more animations first, whatever its code.
            refreshCompleted();
            switch (msg.what) {
                case -1:
                    // Pull-to-refresh is turned off after the first list result, so later loads
                    // come only from load-more or onActivityResult.
                    recyclerView.setPullRefreshEnabled(false);
                    ArrayList list = (ArrayList) mbean.getData();
                    // A null list leaves any shown items alone; only when the adapter is still
                    // empty does the tip list, with type 3, replace the content.
                    if (list != null) {
                      layout_content.setVisibility(View.VISIBLE);
                        blanktip_RecyclerView.setVisibility(View.GONE);
                        mAdapter.appendItems(list);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        if(mAdapter.getDataCount()==0){
                            layout_content.setVisibility(View.GONE);
                            blanktip_RecyclerView.setVisibility(View.VISIBLE);
                            mBlankTipAdapter.setType(3);
                        }
                    }
                    break;
                case -11:
                    DialogManager.getInstance().showRemoveCombinationTips();
                    break;
                case -6:
                    EdrDataManger.getInstance().forceLogout(context, mbean.getInfo());
                    break;
                case -4:
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(mbean.getInfo());
                    // What stays on screen depends on what is already loaded: with no items the
                    // tip list replaces the content, otherwise the existing items stay visible.
                    if(mAdapter.getItems()==null||mAdapter.getItems().size()==0){
                        blanktip_RecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(3);
                        layout_content.setVisibility(View.GONE);
                    }else{
                        blanktip_RecyclerView.setVisibility(View.GONE);
                        layout_content.setVisibility(View.VISIBLE);
                    }
                    break;
                case -8://请求超时
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -5:
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(mbean.getInfo());
                    break;
            }
        }
    };
    @Override
    protected void onPause() {
        isResume=false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 4 or 5 reloads the group's items; any other result
        // leaves the list unchanged.
        if (requestCode == 0) {
            if (resultCode == 4 || resultCode == 5) {
                viewModel.loadCheckingItems(bean);
            }
        }
    }
    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent event) {
        // Leaves only when the status equals Constants.finDeleteAction and this group's type
        // equals Constants.synchroState; it returns to the main activity and, when one exists,
        // switches it to tab "200".
        if (Constants.finDeleteAction.equals(event.getBindStatus())&&bean.getGroupType().equals(Constants.synchroState)) {
            ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
            if (ViewManager.getInstance().getMainActivity() != null) ViewManager.getInstance().getMainActivity().changeTab("200");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 20;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        // Stays 0 when there is no current user or no level info, so the title then ends in
        // (total/0); a total of 5 and a max of 20 give (5/20) after the fixed prefix text.
        int user_max=0;
        if(Constants.currentUser!=null&&Constants.currentUser.getLv_info()!=null){
            user_max=Constants.currentUser.getLv_info().getFin_item_max();
        }
        obj.mTitle_text ="\u7ec4\u5408\u6210\u5458("+bean.getTotal()+"/"+user_max+")";
        obj.mListener = this;
    }
    @Override
    public void getTitle(TitleBar titleBar) {
        this.mTitleBar = titleBar;
    }
    @Override
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()).intValue() == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }
    /**
     * Only lists that are currently visible are told their refresh is complete, each with
     * Constants.pageSizeDefault; it runs on each handler message and on each 10-second timer, so
     * it can run more than once per load.
     */
    public void refreshCompleted() {
        if (blanktip_RecyclerView!=null&&blanktip_RecyclerView.getVisibility() ==View.VISIBLE)
            blanktip_RecyclerView.refreshComplete(Constants.pageSizeDefault);
        if (recyclerView!= null&&recyclerView.getVisibility()  == View.VISIBLE)
            recyclerView.refreshComplete(Constants.pageSizeDefault);
    }

}
