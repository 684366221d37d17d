/*
 * Shows two drag-reorderable lists of monitor groups, a local one seeded from
 * Constants.optionalGroups and a cloud one from Constants.optionalGroupsBackup, each in a
 * SwipeMenuRecyclerView whose adapter comes from MonitorSettingViewModel. Drag and menu-delete
 * listeners change an adapter's group list and set that list's change flag, and the title bar's
 * right button passes both flags to viewModel.saveGroupSettings when either is set, or just
 * finishes. Results reach mhandler, which init hands to the view model, and are dispatched on
 * msg.what: -1 and -2 fill and persist the local and cloud lists, and -3 writes both adapters'
 * lists to Constants and the database before finishing. An EventBus subscription, registered in
 * onCreateBinding and unregistered in onDestroy, refreshes the cloud list when a bind-status event
 * carries Constants.finDeleteAction.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import application.EDRApplication;

import com.elmeto.model.Result;
import com.elmeto.sqlite.EdrDataBaseHelper;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityMonitorManagerBinding;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.interfaces.listener.DataChangedListener;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.MonitorSettingViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.recyclerview.swipe.SwipeItemClickListener;
import com.zaltario.widget.recyclerview.swipe.SwipeMenu;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuBridge;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuCreator;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuItem;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuItemClickListener;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zaltario.widget.recyclerview.swipe.touch.OnItemMoveListener;
import com.zaltario.widget.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 监视组合的设置
 */
public class MonitorGroupsMangerActivity extends BaseActivity implements TitleBar
        .OnChildClickedListener, TitleBar.TitleCreator {
    /**
     * Set to this in init and used to build swipe menu items and for forceLogout in the handler.
     */
    private Context mContext;

    /**
     * Assigned from the binding in init and reassigned whenever TitleBar calls getTitle.
     */
    public TitleBar mTitleBar;
    private ActivityMonitorManagerBinding binding;
    private MonitorSettingViewModel viewModel;
    //本地组综
    private LinearLayout localLayout = null;
    private SwipeMenuRecyclerView mLocalRecycler;
    /**
     * Holds the group list that the local drag, dismiss and menu listeners change in place;
     * message -3 copies it to Constants.optionalGroups.
     */
    private MonitorSettingViewModel.SwipeMenuAdapter localAdapter = null;//recycleView的适配器
    //云组综
    private LinearLayout cloudLayout = null;
    private SwipeMenuRecyclerView mCloudRecycler;
    private MonitorSettingViewModel.SwipeMenuAdapter cloudAdapter = null;//recycleView的适配器

    /**
     * True only between onResume and onPause; the -8 and 502 handler branches check it, so those
     * messages show no toast while the activity is paused.
     */
    private boolean isResume = false;
    /**
     * Set by any local drag, dismiss or menu delete and never reset here; together with
     * isCloudChanged it decides whether "完成" saves or just closes.
     */
    private boolean isLocalChanged = false;
    private boolean isCloudChanged = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_monitor_manager;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before init, which reads the title bar, layouts and recycler
        // views from it; registering with EventBus after init means an event never finds
        // cloudLayout or cloudAdapter unset.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        EventBus.getDefault().register(this);
    }

    protected void init() {
        mContext = this;
        mTitleBar = binding.titleBar;
        mTitleBar.initTitle(this, this);
        // mhandler and the listener fields are field initializers, so they are already built when
        // init runs and can be passed in here and below.
        viewModel = new MonitorSettingViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);

        localLayout = binding.localLayout;
        cloudLayout = binding.cloudLayout;
        localLayout.setFocusable(true);
        localLayout.setFocusableInTouchMode(true);
        localLayout.requestFocus();

        //云组综
        mCloudRecycler = binding.cloudRecyclerView;
        // The cloud list takes the secondary adapter and the local list the primary one; both
        // share the swipe menu creator and state listener, but each has its own move and click
        // listeners so they touch only their own adapter and flag.
        cloudAdapter = viewModel.getSecondaryAdapter(mCloudRecycler);
        mCloudRecycler.setAdapter(cloudAdapter);
        mCloudRecycler.setLayoutManager(getLayoutManager());
        mCloudRecycler.setSwipeItemClickListener(mItemClickListenerForCloud);
        mCloudRecycler.setSwipeMenuItemClickListener(mMenuItemClickListenerForCloud);
        mCloudRecycler.setSwipeMenuCreator(mSwipeMenuCreator);

        // Long-press dragging is on and swipe-away is off, so rows are reordered by dragging and
        // deleted through the right swipe menu item.
        mCloudRecycler.setLongPressDragEnabled(true);
        mCloudRecycler.setItemViewSwipeEnabled(false);

        mCloudRecycler.setOnItemMoveListener(getOnItemMoveListenerForCloud());
        mCloudRecycler.setOnItemStateChangedListener(mOnItemStateChangedListener);

        //本地组综
        mLocalRecycler = binding.localRecyclerView;
        localAdapter = viewModel.getPrimaryAdapter(mLocalRecycler);
        mLocalRecycler.setAdapter(localAdapter);
        mLocalRecycler.setLayoutManager(getLayoutManager());
        mLocalRecycler.setSwipeItemClickListener(mItemClickListenerForLocal);
        mLocalRecycler.setSwipeMenuItemClickListener(mMenuItemClickListenerForLocal);
        mLocalRecycler.setSwipeMenuCreator(mSwipeMenuCreator);

        mLocalRecycler.setLongPressDragEnabled(true);
        mLocalRecycler.setItemViewSwipeEnabled(false);

        mLocalRecycler.setOnItemMoveListener(getOnItemMoveListenerForLocal());
        mLocalRecycler.setOnItemStateChangedListener(mOnItemStateChangedListener);
        // Each section is made visible only when its Constants list is non-empty; a null or empty
        // list leaves that layout's visibility as inflated and the adapter unfilled.
        if (Constants.optionalGroups != null && Constants.optionalGroups.size() > 0) {
            localLayout.setVisibility(View.VISIBLE);
            localAdapter.setGroups(Constants.optionalGroups);
        }
        if (Constants.optionalGroupsBackup != null && Constants.optionalGroupsBackup.size() > 0) {
            cloudLayout.setVisibility(View.VISIBLE);
            cloudAdapter.setGroups(Constants.optionalGroupsBackup);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen asks the view model to load and refresh
        // the groups again.
        viewModel.loadGroups();
        viewModel.refreshGroups();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateBinding so the destroyed activity stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent event) {
        // Only the finDeleteAction status is handled; the cloud list is rebuilt from
        // Constants.optionalGroupsBackup as updated elsewhere, and a null or empty backup hides
        // the section and clears its adapter.
        if (Constants.finDeleteAction.equals(event.getBindStatus())) {
            if (Constants.optionalGroupsBackup != null && Constants.optionalGroupsBackup.size() > 0) {
                cloudLayout.setVisibility(View.VISIBLE);
                cloudAdapter.setGroups(Constants.optionalGroupsBackup);
            } else {
                cloudLayout.setVisibility(View.GONE);
                cloudAdapter.clearGroups();
            }
        }
    }

    /**
     * The Handler is built without an explicit Looper, so it uses the creating thread's looper and
     * handleMessage runs there. Every message's obj must be a Result or null, because the cast
     * runs before the switch.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Result data = (Result) msg.obj;
            switch (msg.what) {
                case -8:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                    break;
                // Forces logout with the result's info; a message without a Result is ignored.
                case -6:
                    if(data != null){
                        EdrDataManger.getInstance().forceLogout(mContext, data.getInfo());
                    }
                    break;
                case -5:
                    // Shows the server info only when it is non-null and non-empty.
                    if (data != null && data.getInfo() != null && !data.getInfo().equals("")) {
                        EDRApplication.getInstance().toastUtils.showToast(data.getInfo());
                    }
                    break;
                // Saves both lists: a non-null adapter list goes to Constants, then an empty list
                // deletes that type's rows (createdState for local, synchroState for cloud) and a
                // non-empty one is inserted with true for local and false for cloud. The database
                // is closed and the activity finishes only after both lists are handled.
                case -3:
                    /**保存组综的名称和排序*/
                    if (localAdapter.getGroups() != null) {
                        Constants.optionalGroups = localAdapter.getGroups();
                        if (localAdapter.getGroups().size() == 0) {
                            EdrDataBaseHelper.get(context).deleteGroupsByType(Constants.userId, Constants.createdState);
                        } else {
                            EdrDataBaseHelper.get(context).insertTitles(Constants.userId, localAdapter.getGroups(), true);
                        }
                    }

                    if (cloudAdapter.getGroups() != null) {
                        Constants.optionalGroupsBackup = cloudAdapter.getGroups();
                        if (cloudAdapter.getGroups().size() == 0) {
                            EdrDataBaseHelper.get(context).deleteGroupsByType(Constants.userId, Constants.synchroState);
                        } else {
                            EdrDataBaseHelper.get(context).insertTitles(Constants.userId, cloudAdapter.getGroups(), false);
                        }
                    }
                    EdrDataBaseHelper.get(context).close();
                    finish();
                    break;
                // Cloud load result: a non-empty list is inserted as cloud titles and passed to
                // saveOptionalGroups, and visibility is then decided by
                // Constants.optionalGroupsBackup as that call leaves it, not by the list itself.
                // An empty list hides the section but keeps the adapter's old rows; a missing
                // Result changes nothing.
                case -2:
                    if (data != null) {
                        ArrayList list1 = (ArrayList) data.getData();
                        if (list1 != null && list1.size() > 0) {
                            EdrDataBaseHelper.get(context).insertTitles(Constants.userId, list1, false);
                            EdrDataBaseHelper.get(context).close();
                            EdrDataManger.getInstance().saveOptionalGroups(list1);
                            if (Constants.optionalGroupsBackup != null && Constants
                                    .optionalGroupsBackup.size() > 0) {
                                cloudLayout.setVisibility(View.VISIBLE);
                                cloudAdapter.setGroups(Constants.optionalGroupsBackup);
                            } else {
                                cloudLayout.setVisibility(View.GONE);
                            }
                        } else {
                            cloudLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Local load result: a non-empty list replaces Constants.optionalGroups, is
                // inserted as local titles and shown; an empty list hides the section without
                // clearing the adapter.
                case -1:
                    if (data != null) {
                        ArrayList list = (ArrayList) data.getData();
                        if (list != null && list.size() > 0) {
                            //本地组综表插入新数据
                            Constants.optionalGroups = list;
                            EdrDataBaseHelper.get(context).insertTitles(Constants.userId, list, true);
                            EdrDataBaseHelper.get(context).close();
                            //设置组综适配器
                            localLayout.setVisibility(View.VISIBLE);
                            localAdapter.setGroups(list);
                        } else {
                            localLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Shows the network error text only while the activity is resumed.
                case 502:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用于改变拖拽项的状态
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A dragged row is dimmed to 0.6 alpha and restored to 1.0 when idle; both states set
            // the same background, and the swipe state changes nothing.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                // drag
                viewHolder.itemView.setBackground(ContextCompat.getDrawable(MonitorGroupsMangerActivity.this, R.drawable.select_white));
                viewHolder.itemView.setAlpha(0.6f);
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {
                // swipe
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                // idle
                viewHolder.itemView.setBackground(ContextCompat.getDrawable(MonitorGroupsMangerActivity.this, R.drawable.select_white));
                viewHolder.itemView.setAlpha(1.0f);
            }
        }
    };

    /**
     * 创建菜单：添加菜单项。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeRightMenu, int position) {
            // Every row of both lists gets one right-side menu item of the h_60 width and full row
            // height, with the white text "删除".
            int width = getResources().getDimensionPixelSize(R.dimen.h_60);
            swipeRightMenu.addMenuItem(new SwipeMenuItem(mContext).setBackgroundColor(mContext
                    .getResources().getColor(R
                            .color.tab_layout_underline_color)).setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    /*******************
     * -----本地监视组合项拖拽监听器-------
     ******************/
    private OnItemMoveListener onItemMoveListenerForLocal = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Item被拖拽，则交换数据，并更新adapter。
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;
            int mFromPosition = srcHolder.getAdapterPosition() - getRecyclerViewForLocal()
                    .getHeaderItemCount();
            int mToPosition = targetHolder.getAdapterPosition() - getRecyclerViewForLocal()
                    .getHeaderItemCount();
            Collections.swap(localAdapter.getGroups(), mFromPosition, mToPosition);
            localAdapter.notifyItemMoved(mFromPosition, mToPosition);
            isLocalChanged = true;
            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // A negative index (a header, or NO_POSITION -1 with no headers giving -1) returns
            // before the list or flag changes.
            int mAdapterPosition = srcHolder.getAdapterPosition() - getRecyclerViewForLocal()
                    .getHeaderItemCount();
            if (mAdapterPosition < 0)
                return;

            isLocalChanged = true;
            // Item被滑动删除了，更新adapter。
            localAdapter.getGroups().remove(mAdapterPosition);
            localAdapter.notifyItemRemoved(mAdapterPosition);
        }
    };
    /*******************
     * -----本地监视组合项点击侦听器-------
     **************/
    private SwipeItemClickListener mItemClickListenerForLocal = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            localAdapter.isSwipeEnabled();
        }
    };
    /*******************
     * -----本地监视组合项菜单项点击侦听器-------
     ******************/
    private SwipeMenuItemClickListener mMenuItemClickListenerForLocal = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first; only right-side menu clicks delete, and the bridge's
            // adapter position goes to removeGroup unchanged, unlike the move listeners, which
            // subtract the header count.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 菜单的方向
            int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // 右侧菜单
            if (direction == SwipeMenu.RIGHT_DIRECTION) {
                isLocalChanged = true;
                localAdapter.removeGroup(position);
            }
        }
    };

    /*******************
     * -----云组综项拖拽监听器---
     ******************/
    private OnItemMoveListener onItemMoveListenerForCloud = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Item被拖拽，则交换数据，并更新adapter
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;
            // Same conversion as the local move listener but against the cloud recycler's header
            // count; swapping marks the cloud list changed.
            int mFromPosition = srcHolder.getAdapterPosition() - getRecyclerViewForCloud()
                    .getHeaderItemCount();
            int mToPosition = targetHolder.getAdapterPosition() - getRecyclerViewForCloud()
                    .getHeaderItemCount();

            Collections.swap(cloudAdapter.getGroups(), mFromPosition, mToPosition);
            cloudAdapter.notifyItemMoved(mFromPosition, mToPosition);
            isCloudChanged = true;
            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // A negative index returns without touching the cloud list or its flag.
            int mAdapterPosition = srcHolder.getAdapterPosition() - getRecyclerViewForCloud()
                    .getHeaderItemCount();
            if (mAdapterPosition < 0)
                return;

            isCloudChanged = true;
            // Item被滑动删除了，更新adapter。
            cloudAdapter.getGroups().remove(mAdapterPosition);
            cloudAdapter.notifyItemRemoved(mAdapterPosition);
        }
    };

    /**-----------------
     * 云组综项点击侦听器-------
     **********************/
    private SwipeItemClickListener mItemClickListenerForCloud = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
        }
    };
    /******************
     * -----云组综项菜单项点击侦听器-------
     ******************/
    private SwipeMenuItemClickListener mMenuItemClickListenerForCloud = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Mirrors the local menu listener: closes the menu, and a right-side click removes the
            // row and marks the cloud list changed.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 菜单的方向
            int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // 右侧菜单
            if (direction == SwipeMenu.RIGHT_DIRECTION) {
                isCloudChanged = true;
                cloudAdapter.removeGroup(position);
            }
        }
    };

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObj) {
        // Registering this as the listener routes both title buttons to OnChildClick: the back
        // icon on the left and "完成" on the right.
        titleObj.mStyle = 16404;
        titleObj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);

        titleObj.mTitle_text = "组合管理";
        titleObj.mRight_text = "完成";

        titleObj.mListener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer; the cast unboxes it, so a null tag throws
        // NullPointerException. The left button finishes without saving, and the right button
        // saves through the view model only when a flag is set; false is returned in every case.
        int value = (int) v.getTag();
        switch (value) {
            case TitleBar.title_left_layout_id:
                // 返回
                finish();
                break;
            case TitleBar.title_right_layout_id:
                // 完成
                if (isLocalChanged || isCloudChanged) {
                    viewModel.saveGroupSettings(isLocalChanged, isCloudChanged);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void getTitle(TitleBar title) {
        mTitleBar = title;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly like the left title button, so unsaved reorders and deletes are
        // dropped; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so one listener is shared by all instances and stays set after the activity is
     * destroyed until setGroupsChangedListener replaces it.
     */
    public static DataChangedListener listener;

    /**
     * 数据变化回调
     */
    public static void setGroupsChangedListener(DataChangedListener dataChangedListener) {
        listener = dataChangedListener;
    }

    /********************
     * ----recyclerView设置-----
     * ****************/
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Returns a new instance on each call because a LayoutManager can be attached to only one
        // RecyclerView, and both lists call this.
        return new WrapContentLinearLayoutManager(this);
    }

    /**********本地组合******************/
    protected final SwipeMenuRecyclerView getRecyclerViewForLocal() {
        // Gives the local move listener the header count; returns null until init has run.
        return mLocalRecycler;
    }

    /**
     * Protected so a subclass can supply a different local move listener before init attaches it.
     */
    protected OnItemMoveListener getOnItemMoveListenerForLocal() {
        return onItemMoveListenerForLocal;
    }
    /**********云组合******************/
    protected final SwipeMenuRecyclerView getRecyclerViewForCloud() {
        // Gives the cloud move listener its header count; null until init has run.
        return mCloudRecycler;
    }

    protected OnItemMoveListener getOnItemMoveListenerForCloud() {
        // Read once in init and attached to the cloud recycler.
        return onItemMoveListenerForCloud;
    }
}
