/*
 * Shows a list of CompanyMessage rows keyed by Constants.userId and lets the user select, mark
 * read and delete them, writing each change back to SQLite. Lists from a GetDataThread reach
 * mUIHandler, which fills the adapter itself for what 0 and forwards what -1 to myHander. myHander
 * is also handed to the view model, and it routes results to the private handleMessage, which
 * prepends new rows, stores them and picks the empty or content view. The adapter belongs to the
 * view model and holds the message lists and selection that the click handlers, swipe menu and
 * selectChanged read and change. The fetch runs between onResume and onPause, and onDestroy stops
 * the thread and clears queued messages.
 */
package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCompanyMonitornoticeBinding;
import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.interfaces.eventbus.NotificationEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.thread.GetDataThread;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.CompanyMonitorNoticeViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.recyclerview.swipe.SwipeMenu;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuBridge;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuCreator;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuItem;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuItemClickListener;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zaltario.widget.refreshlayout.EmptyLayout;
import com.zaltario.widget.refreshlayout.EmptyLayoutManager;
import com.zaltario.widget.refreshlayout.EmptyType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: CompanyMonitorNoticesActivity
 * @Description: 企业提醒信息列表
 */

public class CompanyMonitorNoticesActivity extends BaseActivity implements View.OnClickListener, CompanyMonitorNoticeViewModel.SelectsChangedListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private ActivityCompanyMonitornoticeBinding binding;
    private CompanyMonitorNoticeViewModel viewModel;
    private EmptyLayout mEmptyLayout;
    private CompanyMonitorNoticeViewModel.DataAdapter mDataAdapter = null;
    private SwipeMenuRecyclerView mRecyclerView;
    private String param = null;
    private TitleBar mTitleBar;
    /**
     * True only between onResume and onPause; while false, failure toasts and the network-change
     * reload are skipped.
     */
    private boolean isResume = false;
    /**
     * Created during field initialisation, so it already exists when init passes it to the view
     * model.
     */
    private MyHandler myHander = new MyHandler(this);
    /**
     * Each action is a pair of views with one shown and one hidden: select-all/cancel,
     * all-read/read, and gray/active delete. onClick and selectChanged swap which view of each
     * pair is visible.
     */
    private TextView btn_allselect, btn_cancle_allselect, btn_delete, btn_gray_delete, btn_read, btn_allread;
    private LinearLayout layout_bottom;

    /**
     * Started in init and stopped with quitSafely in onDestroy. Its fetch follows the resume/pause
     * cycle, so init must run before the first onResume.
     */
    private GetDataThread mGetDataThread;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_company_monitornotice;
    }

    @Override
    protected void onCreateBinding() {
        // The binding has to exist before init, which reads every view from it.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }

    /**
     * True while the list is in normal mode; each tap on the title's right text flips it together
     * with the adapter's select mode.
     */
    boolean isFirstClick = true;

    /**
     * Wires the binding, view model, adapter and title bar, then registers for EventBus events.
     * The background thread is started last, so mGetDataThread is set before onResume uses it.
     */
    public void init() {
        viewModel = new CompanyMonitorNoticeViewModel(context, binding, myHander);
        binding.setViewModel(viewModel);
        mEmptyLayout = binding.emptyLayout;
        mRecyclerView = binding.monitorRecycler;
        mRecyclerView.setLongPressDragEnabled(false);//不允许长按拖拽
        mRecyclerView.setItemViewSwipeEnabled(false);//不允许滑动删除
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setNestedScrollingEnabled(false);
        btn_allselect = binding.btnAllSelect;
        btn_cancle_allselect = binding.btnCancelSelect;
        btn_delete = binding.btnDelete;
        btn_gray_delete = binding.btnGrayDelete;
        btn_read = binding.btnRead;
        btn_allread = binding.btnAllRead;
        layout_bottom = binding.layoutBottom;
        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);
        btn_allselect.setOnClickListener(this);
        btn_cancle_allselect.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_gray_delete.setOnClickListener(this);
        btn_read.setOnClickListener(this);
        btn_allread.setOnClickListener(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is taken from the view model, so the activity and the view model share one
        // set of message lists and one selection.
        mDataAdapter = viewModel.getAdapter();
        mRecyclerView.setAdapter(mDataAdapter);
        // Registered here and unregistered in onDestroy; both onEventMainThread overloads are
        // subscribers.
        EventBus.getDefault().register(this);
        viewModel.setListener(this);
        initBackThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Paired with cancelFetch in onPause, so the thread only loads while the screen is in the
        // foreground.
        mGetDataThread.startFetch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        mGetDataThread.cancelFetch();
    }

    @Override
    public void onClick(View v) {
        // Select all moves every pair to its selected state: cancel replaces select-all, and the
        // active read and delete buttons replace all-read and gray delete.
        if (v.getId() == R.id.btn_allselect) {
            mDataAdapter.selectAll();
            mDataAdapter.notifyDataSetChanged();
            btn_allselect.setVisibility(View.GONE);
            btn_cancle_allselect.setVisibility(View.VISIBLE);
            btn_allread.setVisibility(View.GONE);
            btn_read.setVisibility(View.VISIBLE);
            btn_gray_delete.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_cancle_select) {
            // Clearing the selection puts every pair back in its idle state, the mirror of the
            // select-all branch.
            mDataAdapter.clearSelection();
            mDataAdapter.notifyDataSetChanged();
            btn_allselect.setVisibility(View.VISIBLE);
            btn_cancle_allselect.setVisibility(View.GONE);
            btn_allread.setVisibility(View.VISIBLE);
            btn_read.setVisibility(View.GONE);
            btn_gray_delete.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_delete) {
            // Each selected message is removed from the full list only when both id and type
            // match, so a selected row with id 7 leaves another id 7 row of a different type in
            // place. The same selection is then deleted from SQLite and the list is republished.
            if (mDataAdapter.getSelectedMessages() != null && mDataAdapter.getSelectedMessages().size() > 0) {
                for (int i = 0; i < mDataAdapter.getSelectedMessages().size(); i++) {
                    for (int j = 0; j < mDataAdapter.getAllMessages().size(); j++) {
                        if (mDataAdapter.getSelectedMessages().get(i).getId().equals(mDataAdapter.getAllMessages().get(j).getId()) &&
                                mDataAdapter.getSelectedMessages().get(i).getType().equals(mDataAdapter.getAllMessages().get(j).getType())) {
                            mDataAdapter.getAllMessages().remove(j);
                        }
                    }
                }
                SqliteDataManager.getInstance(context).deleteCompanyNotices(Constants.userId, mDataAdapter.getSelectedMessages());
                viewModel.setData(mDataAdapter.getAllMessages());
                // The database helper is closed after every write in this class.
                SqliteDataManager.getInstance(context).close();
                // With nothing left to act on, the bottom action bar is hidden.
                if(mDataAdapter.getAllMessages() == null || mDataAdapter.getAllMessages().isEmpty()){
                    layout_bottom.setVisibility(View.GONE);
                }
            }
            // This check sits outside the selection branch, so an already empty list also gets the
            // no-message view.
            if (mDataAdapter.getAllMessages() != null && mDataAdapter.getAllMessages().size() == 0) {
                EmptyLayoutManager.getInstance()
                        .showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
            }
        } else if (v.getId() == R.id.btn_read) {
            //标记已读
            if (mDataAdapter.getSelectedMessages() != null && mDataAdapter.getSelectedMessages().size() > 0) {
                // Only entries that match a selected message by both id and type are marked read.
                // After that, the whole list, not just the selection, is written back to SQLite.
                for (int i = 0; i < mDataAdapter.getSelectedMessages().size(); i++) {
                    for (int j = 0; j < mDataAdapter.getAllMessages().size(); j++) {
                        if (mDataAdapter.getSelectedMessages().get(i).getId().equals(mDataAdapter.getAllMessages().get(j).getId()) &&
                                mDataAdapter.getSelectedMessages().get(i).getType().equals(mDataAdapter.getAllMessages().get(j).getType())) {
                            mDataAdapter.getAllMessages().get(j).setReadstatus(true);
                        }
                    }
                }
                viewModel.refreshData(mDataAdapter.getAllMessages());
                SqliteDataManager.getInstance(context).updateCompanyNotices(Constants.userId, mDataAdapter.getAllMessages());
                SqliteDataManager.getInstance(context).close();
            }
        } else if (v.getId() == R.id.btn_allread) {
            //全部已读
            if (mDataAdapter.getAllMessages() != null && mDataAdapter.getAllMessages().size() > 0) {
                // Marks every row read without needing a selection, then refreshes the view and
                // stores the full list.
                for (int i = 0; i < mDataAdapter.getAllMessages().size(); i++) {
                    mDataAdapter.getAllMessages().get(i).setReadstatus(true);
                }
                viewModel.refreshData(mDataAdapter.getAllMessages());
                SqliteDataManager.getInstance(context).updateCompanyNotices(Constants.userId, mDataAdapter.getAllMessages());
                SqliteDataManager.getInstance(context).close();
            }
        }
    }

    @Override
    public boolean OnChildClick(View childView) {
        // Each clicked title child must carry its layout id as an int tag, which is compared with
        // the TitleBar ids.
        int mTag = (int) childView.getTag();
        if (mTag != TitleBar.title_left_layout_id) {
            if (mTag == TitleBar.title_right_layout_id) {
                // The right text toggles manage mode: entering it shows the done label and
                // selection boxes, and leaving it restores the manager label and hides the bottom
                // bar.
                if (isFirstClick) {
                    isFirstClick = false;
                    mTitleBar.tv_icon_right.setText("完成");
                    mDataAdapter.setSelectMode(true);
                    mDataAdapter.notifyDataSetChanged();
                    // The bottom bar only appears in manage mode when there are rows to act on.
                    if (mDataAdapter.getAllMessages() != null && !mDataAdapter.getAllMessages().isEmpty()) {
                        layout_bottom.setVisibility(View.VISIBLE);
                    }else{
                        layout_bottom.setVisibility(View.GONE);
                    }
                } else {
                    isFirstClick = true;
                    mTitleBar.tv_icon_right.setText(getString(R.string.manager));
                    mDataAdapter.setSelectMode(false);
                    mDataAdapter.notifyDataSetChanged();
                    layout_bottom.setVisibility(View.GONE);
                }
            }
        } else {
            // The left title child closes the screen.
            finish();
        }
        return false;
    }

    /**
     * Holds the activity only weakly and passes messages to its private handleMessage.
     */
    public static class MyHandler extends Handler {
        private WeakReference<Activity> ref;

        public MyHandler(Activity activity) {
            ref = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is collected, ref.get() returns null, the instanceof test fails
            // and the message is dropped.
            if (ref.get() instanceof CompanyMonitorNoticesActivity) {
                ((CompanyMonitorNoticesActivity) ref.get()).handleMessage(msg);
            }
        }
    }

    /**
     * recyclerview左滑显示删除菜单
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, int viewType) {
            // Builds a single full-height delete item whose width comes from the h_60 dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.h_60);
            SwipeMenuItem addItem = new SwipeMenuItem(CompanyMonitorNoticesActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.tab_layout_underline_color))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeLeftMenu.addMenuItem(addItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, whatever the swipe direction.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            // Only the right-hand menu deletes; any other direction just closes the menu.
            if (direction == SwipeMenu.RIGHT_DIRECTION) {
                // The row is looked up and removed in getMessages() by adapter position, then only
                // that one notice is deleted from SQLite.
                CompanyMessage companyMessage = mDataAdapter.getMessages().get(adapterPosition);
                mDataAdapter.getMessages().remove(adapterPosition);
                mDataAdapter.notifyDataSetChanged();
                SqliteDataManager.getInstance(context).deleteCompanyNotice(Constants.userId, companyMessage);
                SqliteDataManager.getInstance(context).close();
            }
        }
    };

    // 网络请求handler
    private void handleMessage(Message msg) {
        // Cast before the switch for every case; only cases -1 and -6 read it.
        final Result mResult = (Result) msg.obj;
        switch (msg.what) {
            // On load failure, the no-network view appears only when nothing is listed yet, so
            // rows already shown stay visible.
            case 0:
                if (mDataAdapter.getAllMessages() == null || mDataAdapter.getAllMessages().size() == 0) {
                    EmptyLayoutManager.getInstance()
                            .showEmptyView(mEmptyLayout, EmptyType.NO_NET);
                }
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.loadFailedTip);
                }
                break;
            case -1:
                ArrayList<CompanyMessage> datas = (ArrayList<CompanyMessage>) mResult.getData();

                if (datas != null && datas.size() > 0) {
                    // New items are inserted in front of the existing ones, so the latest batch is
                    // at the top.
                    mDataAdapter.getAllMessages().addAll(0, datas);
                    viewModel.setData(mDataAdapter.getAllMessages());
                    // At most Constants.listLimit leading rows are stored. With a limit of 100 and
                    // 130 rows, the first 100 are copied into a new list; with 80 rows, the
                    // adapter's own list is passed.
                    ArrayList<CompanyMessage> listSave = mDataAdapter.getAllMessages().size() > Constants.listLimit
                            ? new ArrayList<CompanyMessage>(mDataAdapter.getAllMessages().subList(0, Constants.listLimit)) : mDataAdapter.getAllMessages();
                    SqliteDataManager.getInstance(context).saveCompanyNotices(Constants.userId, listSave);
                    SqliteDataManager.getInstance(context).close();
                }
                if (mDataAdapter.getAllMessages() != null && mDataAdapter.getAllMessages().size() != 0) {
                    EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                } else {
                    EmptyLayoutManager.getInstance()
                            .showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
                }
                break;
            // Forces a logout on whatever activity is current, passing the Result's info text.
            case -6:
                if (mResult != null) {
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), mResult.getInfo());
                }
                break;
            // A refresh failure only shows a toast, and only while the screen is resumed.
            case -8:
                if (isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.refreshFailedTip);
                }
                break;
            // Changes no data and only chooses between the content view and the no-message view.
            case -4:
                if (mDataAdapter.getAllMessages() != null && mDataAdapter.getAllMessages().size() != 0) {
                    EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                } else {
                    EmptyLayoutManager.getInstance()
                            .showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
                }
                break;
        }
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
        titleObject.mStyle = 16404;
        titleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObject.mTitle_text = getString(R.string.enterprise_notice);
        // The right text starts as the manager label, the same label OnChildClick restores when
        // leaving manage mode.
        titleObject.mRight_text = getString(R.string.manager);
        // Title child clicks are routed to OnChildClick.
        titleObject.mListener = this;
    }

    @Subscribe
    public void onEventMainThread(NotificationEvent event) {
        // Without a user id, a toast is shown and no request is made.
        if (Constants.userId == null) {
            EDRApplication.getInstance().toastUtils.showToast("账户为空");
            return;
        }
        viewModel.requestNotices();
    }

    @Override
    public void getTitle(TitleBar mTitleBar) {
        // Replaces the title bar reference with the instance the title bar passes back.
        this.mTitleBar = mTitleBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after unregister, so its own NotificationEvent subscriber does not start a new
        // load on the closing screen.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new NotificationEvent(false));
        // Stops the background thread after it finishes messages it has already queued.
        mGetDataThread.quitSafely();
        // Drops anything still queued, so no result reaches handleMessage after the screen is
        // gone.
        if (myHander != null) {
            myHander.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 网络连接发生变化时，若当前未显示内容则重新请求
     */
    @Subscribe
    public void onEventMainThread(NetWorkChangedEvent event) {
        // Reloads only while resumed, and only when the empty layout is not showing content, so a
        // list already on screen is not requested again.
        if (isResume) {
            if (!mEmptyLayout.isShowContent()) {
                if (viewModel != null) {
                    viewModel.requestNotices();
                }
            }
        }
    }

    @Override
    public void selectChanged(int selectSize) {
        // Zero selected restores the idle pair states. Some but not all selected keeps select-all
        // visible with active read and delete. Otherwise cancel replaces select-all. With 5 rows
        // in getMessages(), 3 selected shows select-all and 5 shows cancel.
        if (selectSize == 0) {
            btn_allselect.setVisibility(View.VISIBLE);
            btn_cancle_allselect.setVisibility(View.GONE);
            btn_allread.setVisibility(View.VISIBLE);
            btn_read.setVisibility(View.GONE);
            btn_gray_delete.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
        } else
            if (selectSize > 0 && selectSize < mDataAdapter.getMessages().size()) {
                btn_allselect.setVisibility(View.VISIBLE);
                btn_cancle_allselect.setVisibility(View.GONE);
                btn_allread.setVisibility(View.GONE);
                btn_read.setVisibility(View.VISIBLE);
                btn_gray_delete.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_allselect.setVisibility(View.GONE);
                btn_cancle_allselect.setVisibility(View.VISIBLE);
                btn_allread.setVisibility(View.GONE);
                btn_read.setVisibility(View.VISIBLE);
                btn_gray_delete.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
            }
    }

    /**********************  后台线程处理 ******************************/
    Handler mUIHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 0 carries a plain list; an empty or null list shows the no-message view and
                // leaves the adapter untouched.
                case 0: {
                    ArrayList<CompanyMessage> list = (ArrayList<CompanyMessage>) msg.obj;
                    if (list != null && list.size() > 0) {
                        EmptyLayoutManager.getInstance().showContent(mEmptyLayout);
                        // setAllMessages sets the base list that later what -1 results are
                        // prepended to.
                        mDataAdapter.setAllMessages(list);
                        viewModel.setData(list);
                    } else {
                        EmptyLayoutManager.getInstance()
                                .showEmptyView(mEmptyLayout, EmptyType.NO_MESSAGE);
                    }
                    break;
                }
                case -1:
                    // A new Message is built because the one being dispatched is still in use and
                    // cannot be sent again; it goes to myHander for the shared Result handling.
                    Message message = new Message();
                    message.what = -1;
                    message.obj = msg.obj;
                    myHander.sendMessage(message);
                    break;
            }
        }
    };

    /** 初始化后台线程 */
    private void initBackThread() {
        // mUIHandler and the context are handed over before start, so the thread can post results
        // as soon as it runs.
        mGetDataThread = new GetDataThread("handler-thread");
        mGetDataThread.init(mUIHandler, context);
        mGetDataThread.start();
    }

}
