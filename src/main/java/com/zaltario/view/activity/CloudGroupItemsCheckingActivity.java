/*
 * Shows the monitored items of one cloud combination received through the "bean" intent extra and
 * lets the user sync that combination or cancel the sync. onCreateBinding wires the bound views,
 * picks which of the two action buttons is visible from the group type, builds the view model with
 * mHandler, and then init sets up both lists. The view model is given mHandler, which receives
 * Result objects as Messages with negative what codes; it stops any refresh spinner and then
 * updates paramBean, the buttons, the list or the empty tip. EventBus registration in
 * onCreateBinding is paired with unregistration in onDestroy.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import com.example.uilibrary.databinding.ActivityCloudgroupitemsCheckingBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.viewmodel.CloudGroupItemsCheckingViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 云组合列表
 */

public class CloudGroupItemsCheckingActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private ActivityCloudgroupitemsCheckingBinding binding;
    private CloudGroupItemsCheckingViewModel viewModel;

    private LRecyclerView recyclerView;

    /**
     * Holds the most recently created instance; onDestroy clears it only when it still refers to
     * that instance, so destroying an older screen does not wipe a newer one's reference.
     */
    public static BaseActivity activity;
    private TitleBar mTitleBar;

    /**
     * Starts as the intent extra and is replaced by the Result data after a sync (-2) or cancel
     * (-3); most methods dereference it without a null check, so the extra must be present.
     */
    private OptionalGroupEntity paramBean = null;//传递过来的参数Bean对象：组合
    private TextView itemsCount = null;//监控对象数量

    //监控对象列表页面
    private CloudGroupItemsCheckingViewModel.MonitorEditorOptionalAdapter mAdapter = null;
    private RelativeLayout contentLayout;
    private BlankTipAdapter mBlankTipAdapter;
    private MonitorListView blanktipRecyclerView;

    private TextView synGroupButton;
    private TextView cancelSynGroupButton;

    /**
     * True only between onResume and onPause; the -8, -5 and -4 toasts check it, so results
     * arriving while the screen is in the background stay silent.
     */
    private boolean isResume = false;

    /**
     * Every message's obj is cast to Result before the switch, and refreshCompleted runs for every
     * code, including the unhandled ones that fall to default.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            refreshCompleted();
            switch (msg.what) {
                // Sync succeeded: the returned entity replaces paramBean, the right title text is
                // set, and the cancel button replaces the sync button, which also enables the
                // right-title navigation in OnChildClick.
                case -2:
                    paramBean = (OptionalGroupEntity) result.getData();
                    mTitleBar.tv_icon_right.setText("监控");
                    cancelSynGroupButton.setVisibility(View.VISIBLE);
                    synGroupButton.setVisibility(View.GONE);
                    break;

                case -8:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                    break;
                // Forced logout needs the Result's info text, so it is skipped when the message
                // carries no Result.
                case -6:
                    if (result != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    }
                    break;
                case -5:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                // Cancel succeeded: the mirror of -2, clearing the right title text and showing
                // the sync button again.
                case -3:
                    paramBean = (OptionalGroupEntity) result.getData();
                    mTitleBar.tv_icon_right.setText("");
                    cancelSynGroupButton.setVisibility(View.GONE);
                    synGroupButton.setVisibility(View.VISIBLE);
                    break;
                // A page of items arrived; pull-to-refresh is switched off and items are appended,
                // not replaced, so each reload adds to what is shown. Null data shows the type 3
                // blank tip only when the adapter is still empty; otherwise the current list
                // stays.
                case -1:
                    recyclerView.setPullRefreshEnabled(false);
                    ArrayList dataList = (ArrayList) result.getData();
                    if (dataList != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                        blanktipRecyclerView.setVisibility(View.GONE);
                        mAdapter.addItems(dataList);
                        mAdapter.notifyDataSetChanged();

                    } else {//如果返回的数据为null
                        if (mAdapter.getDataSize() == 0) {
                            contentLayout.setVisibility(View.GONE);
                            blanktipRecyclerView.setVisibility(View.VISIBLE);
                            mBlankTipAdapter.setType(3);
                        }

                    }
                    break;
                // Load failed: the toast depends on isResume, but the blank-tip-versus-list choice
                // always runs, showing the type 3 tip only when the adapter holds no items.
                case -4:
                    if (isResume) {
                      EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
                        blanktipRecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(3);
                        contentLayout.setVisibility(View.GONE);

                    } else {
                        blanktipRecyclerView.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case -11:
                    DialogManager.getInstance().showRemoveCombinationTips();

                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected int getLayoutView() {
        return R.layout.activity_cloudgroupitems_checking;
    }

    @Override
    protected void onCreateBinding() {
        activity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The extra must be a Serializable OptionalGroupEntity; getTotal, getGroupType and
        // getGroupName are called on it below.
        paramBean = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        //监控对象列表
        recyclerView = binding.monitorEditorOptionalRecyclerView;
        mTitleBar = binding.groupItemsCheckingTitleBar;
        //无数据提醒
        blanktipRecyclerView = binding.blanktipRecyclerView;
        blanktipRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBlankTipAdapter != null) {
                    int type = mBlankTipAdapter.getType();
                }
            }
        });
        contentLayout = binding.contentLayout;
        itemsCount = binding.itemsCount;
        // Shows the total reported by the passed bean, not the number of rows loaded into the
        // list.
        itemsCount.setText("监控对象(" + paramBean.getTotal() + ")");
        mTitleBar.initTitle(this, this);

        synGroupButton = binding.synGroupButton;
        cancelSynGroupButton = binding.cancelSynGroupButton;

        // A synced group shows only the cancel button, any other type only the sync button;
        // getGroupType must not return null here.
        if (paramBean.getGroupType().equals(Constants.synchroState)) {
            cancelSynGroupButton.setVisibility(View.VISIBLE);
            synGroupButton.setVisibility(View.GONE);
        } else {
            cancelSynGroupButton.setVisibility(View.GONE);
            synGroupButton.setVisibility(View.VISIBLE);
        }

        //进行金融云组合同步
        synGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断组合总数
                int groupMaxNum = 0;
                // The limit falls back to 0 when the user or level info is missing, so any
                // non-null backup list then counts as full. Example: fin_sub_max 5 and 5 backed-up
                // groups gives 5 >= 5, so the level limit tips appear.
                if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null) {
                    groupMaxNum = Constants.currentUser.getLv_info().getFin_sub_max();
                }

                // A null backup list skips the group-count check and moves straight on to the
                // item-count check.
                if (Constants.optionalGroupsBackup != null && Constants.optionalGroupsBackup.size() >= groupMaxNum) {
                    DialogManager.getInstance().showLevelLimitTips();
                } else {
                    //判断监控对象数量
                    int itemMaxNum = 0;
                    if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null) {
                        itemMaxNum = Constants.currentUser.getLv_info().getFin_item_max();
                    }

                    // Example: fin_item_max 100 with total 100 opens the warning dialog, while
                    // total 99 syncs directly; with no level info the limit is 0, so every group
                    // goes through the dialog.
                    if (paramBean.getTotal() >= itemMaxNum) {
                        //超过上限时先提示，同步的是前面上限数量的对象
                        initItemsTipDialog(paramBean);
                    } else {
                        viewModel.followGroup(paramBean);


                    }
                }


            }
        });

        //取消金融云组合同步
        cancelSynGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.unfollowGroup(paramBean);
            }
        });
        // Created after mHandler exists and before init, because init takes both adapters from the
        // view model; the click listeners above only read viewModel when tapped.
        viewModel = new CloudGroupItemsCheckingViewModel(this, binding, mHandler, paramBean);
        binding.setViewModel(viewModel);
        init();
        EventBus.getDefault().register(this);

    }

    //监控对象数量达到上限的提示框
    public void initItemsTipDialog(final OptionalGroupEntity bean) {
        // When user or level info is missing tipStr stays null and is passed to setContent as is.
        // The positive button syncs the same bean passed in, then dismisses; the negative button
        // only dismisses.
        final TipsDialog builder = new TipsDialog(this, R.style.MyDialog);
        builder.setContentViews();
        String tipStr = null;
        if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null) {
            // The message names the level type and repeats fin_item_max twice: once as the
            // per-combination maximum and once as how many leading items will be synced.
            tipStr = Constants.currentUser.getLv_info().getLv_type() + "单个组合最大成员数量为" + Constants.currentUser.getLv_info().getFin_item_max() + "个，继续同步将默认同步前" + Constants.currentUser.getLv_info().getFin_item_max() + "个。";
        }

        builder.setTitle("提示");
        builder.setContent(tipStr);
        builder.setPositiveButton("继续同步",
               new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog,
                                        int which) {
                      viewModel.followGroup(bean);
                      builder.dismiss();

                  }
              });
        builder.setNegativeButton("取消同步",
               new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog,
                                        int which) {
                      builder.dismiss();

                  }
              });
        builder.show();


    }

    //列表初始
    protected void init() {
        //无数据提醒
        mBlankTipAdapter = new BlankTipAdapter(context);
        blanktipRecyclerView.setAdapter(mBlankTipAdapter);

        blanktipRecyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        blanktipRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        blanktipRecyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        blanktipRecyclerView.setPullRefreshEnabled(false);
        blanktipRecyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        blanktipRecyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        blanktipRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // One placeholder bean gives the blank-tip list a row to render the empty message in.
        mBlankTipAdapter.addData(new MonitorNewsBean());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list shows the view model's wrapper adapter, while mAdapter is the inner adapter the
        // handler adds items to and queries for emptiness.
        recyclerView.setAdapter(viewModel.getWrapperAdapter());
        mAdapter = viewModel.getAdapter();
        recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // Refresh and load-more both call loadGroupItems with the current paramBean; the 10 second
        // delayed refreshCompleted ends the spinner even if no message comes back.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                viewModel.loadGroupItems(paramBean);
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
                viewModel.loadGroupItems(paramBean);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCompleted();
                    }
                }, 10000);

            }
        });
        recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");


        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refresh();
        // A tap on a row asks the view model's adapter to open the detail for that adapter
        // position.
        mAdapter.setItemClickListener(new CloudGroupItemsCheckingViewModel.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewModel.getAdapter().openDetail(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume  = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The identity check keeps a newer instance's static reference intact when an older
        // instance is destroyed.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 16404;
        obj.mLeftDrawable = this.getResources().getDrawable(R.drawable.icon_back);
        // The title text comes from paramBean, and registering this activity as listener routes
        // title taps to OnChildClick.
        obj.mTitle_text = paramBean.getGroupName();
        obj.mListener = this;
    }

    /**
     * 获得标题栏对象
     */
    @Override
    public void getTitle(TitleBar TitleBar) {
        this.mTitleBar = TitleBar;
    }

    /**
     * @Description: (TitleBar,OnChildClickedListene 监听实现)
     */
    @Override
    public boolean OnChildClick(View view) {
        // Each title child view must carry an Integer tag holding one of TitleBar's layout ids, or
        // the cast fails.
        final int id = (Integer) view.getTag();
        switch (id) {
            // Left tap returns result code 1 and closes the screen, the same result the back key
            // sets.
            case TitleBar.title_left_layout_id:
                setResult(1, null);
                finish();
                break;

            case TitleBar.title_right_layout_id:
                // Acts only while the cancel button is visible, that is after the group is synced;
                // it unwinds to the main activity, then starts GroupDetailActivity from whichever
                // activity is current, passing paramBean.
                if (cancelSynGroupButton.getVisibility() == View.VISIBLE) {
                    ViewManager.getInstance().backToActivity(NewMainActivity.mContext);
                    Intent intent = new Intent();
                    intent.setClass(ViewManager.getInstance().getCurrentActivity(), GroupDetailActivity.class);//跳转到组合详情Activity
                    intent.putExtra("bean", paramBean);//传递监控组合的数据
                    ViewManager.getInstance().getCurrentActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
        // False is returned for every tap, whether or not it was handled.
        return false;
    }

    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent event) {
        // Only the delete action reacts; any other bind status is ignored.
        String state = event.getBindStatus();
        //解绑了设备
        if (Constants.finDeleteAction.equals(state)) {
            // Only a synced group leaves this screen: the stack unwinds to the main activity and,
            // if that activity exists, switches it to tab "200".
            if (paramBean.getGroupType().equals(Constants.synchroState)) {
                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity().changeTab("200");
                }
            }

        }
    }

    /**
     * Only lists that are currently visible are told to finish refreshing, each with the default
     * page size, so a hidden list's spinner state is left alone.
     */
    public void refreshCompleted() {
        if (blanktipRecyclerView != null && blanktipRecyclerView.getVisibility() == View.VISIBLE) {
            blanktipRecyclerView.refreshComplete(Constants.pageSizeDefault);
        }
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.refreshComplete(Constants.pageSizeDefault);
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause so messages handled from then on no longer
        // toast.
        isResume = false;
        super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result 4 or 5 triggers a reload; the new items arrive through
        // the -1 branch and are appended to the current list.
        if (requestCode == 0) {
            if (resultCode == 4 || resultCode == 5) {
                viewModel.loadGroupItems(paramBean);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets result code 1 and finishes, yet the key event still passes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1, null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
