/*
 * Lets the user pick which push plan an optional group uses, turn that group's push on or off, and
 * delete plans by swiping list rows. The group arrives as the serializable "bean" extra.
 * PushPlanSelectingViewModel is given both the group and the PushPlanHandler, and each reply is a
 * Message whose what code picks a branch in the handler. Each branch first updates the adapter's
 * plan list or the group entity, then writes the change to SqliteDataManager and closes it.
 * onResume reloads cached plans and redraws the switch, and leaving by back or the title's left
 * button returns the group id and the selected plan to the caller.
 */
package com.zaltario.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.GroupPlanEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySelectPushPlanBinding;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.utils.NotificationsUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.viewmodel.PushPlanSelectingViewModel;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.recyclerview.swipe.SwipeMenu;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuBridge;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuCreator;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuItem;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuItemClickListener;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class PlanSelectingActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    /**
     * Passed to setResult as the result code, not as a request code, when the screen is left by
     * the back key or the title bar's left layout.
     */
    private static int RESULT_SELECTING_PLAN = 1001;
    /**
     * Read again from NotificationsUtils at each check; nothing keeps it current between checks.
     */
    private boolean mSystemSwitchIsOpen;
    private TitleBar mTitleBar;
    private PushPlanSelectingViewModel mViewModel;
    private ActivitySelectPushPlanBinding mSelectingPushPlanBinding;
    private SlideSwitch group_push_swith;
    private SwipeMenuRecyclerView push_plan_list;
    /**
     * Group whose plan and push flag are edited here; handler cases 2, 3 and 7 change it and write
     * it to the local database. Title creation and updateSwitchState allow it to be null.
     */
    private OptionalGroupEntity paramEntity = null;
    /**
     * Returned to the caller when no plan in the list matches the group's plan id; set to the
     * first cached plan in onResume and by setGroupPushPlan.
     */
    private PushPlanEntity mSelectedPushPlan;
    private PushPlanHandler mPushPlanHandler = new PushPlanHandler();
    /**
     * True between onResume and onPause; the handler shows toasts only while it is set, so replies
     * that arrive while paused show nothing.
     */
    private boolean isResume;
    /**
     * Groups that use the plan being deleted; replaced by handleDeletePlan and read by handler
     * case 5 to move those groups onto the fallback plan.
     */
    private ArrayList<GroupPlanEntity> selectPlanGroups = new ArrayList<>();

    @Override
    protected int getLayoutView() {
        return R.layout.activity_select_push_plan;
    }


    @Override
    protected void onCreateBinding() {
        mSelectingPushPlanBinding = DataBindingUtil.setContentView(this, getLayoutView());
        //获取投资组合实体
        paramEntity = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");
        // The view model gets the handler so it can post its results back, and it gets the group
        // before loadPushPlans runs at the end of this method.
        mViewModel = new PushPlanSelectingViewModel(this, mPushPlanHandler);
        mViewModel.setOptionalGroup(paramEntity);
        initView();
        initData();
        initListener();
        // Its result reaches the adapter through handler case 1, which also caches the list
        // locally.
        mViewModel.loadPushPlans();
    }

    private void initView() {
        mTitleBar = mSelectingPushPlanBinding.planTitleBar;
        group_push_swith = mSelectingPushPlanBinding.groupPushSwitch;
        push_plan_list = mSelectingPushPlanBinding.pushPlanList;
    }

    private void initData() {
        mTitleBar.initTitle(this, this);
        // 阻止拖动
        push_plan_list.setLongPressDragEnabled(false);
        // 阻止点击侧滑
        push_plan_list.setItemViewSwipeEnabled(false);
        //创建侧滑菜单
        push_plan_list.setSwipeMenuCreator(mSwipeMenuCreator);
        //注册事件
        push_plan_list.setSwipeMenuItemClickListener(mMenuItemClickListener);
        //设置layoutManager
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        push_plan_list.setLayoutManager(linearLayoutManager);
        //设置adapter
        push_plan_list.setAdapter(mViewModel.getAdapter());
    }

    private void initListener() {
        group_push_swith.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch ss) {
                // Checked when the user flips the switch on: if system notifications are off,
                // nothing is sent and the notification settings open instead. updateSwitchState in
                // onResume then redraws the switch from the group's stored push flag.
                mSystemSwitchIsOpen = NotificationsUtils.isNotificationEnabled(PlanSelectingActivity.this);
                if (mSystemSwitchIsOpen) {
                    //打开自选分组的开关
                    mViewModel.syncPlanGroup(paramEntity.getGroupId(), "1");
                } else {
                    NotificationsUtils.openNotificationSettings(PlanSelectingActivity.this);
                }
            }

            // Turning the group off skips the system notification check.
            @Override
            public void toggleToOff(SlideSwitch ss) {
                //关闭自选分组的开关
                mViewModel.syncPlanGroup(paramEntity.getGroupId(), "0");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The switch has no cases, so every click falls through with no effect.
        switch (v.getId()) {
        }
    }


    /**
     * 更新分组开关
     */
    private void updateSwitchState() {
        //判断系统通知开关是否打开
        mSystemSwitchIsOpen = NotificationsUtils.isNotificationEnabled(this);
        // The opened state always follows the group's push flag "1"; system permission only
        // changes the colour. Example: flag "1" with notifications off gives an opened switch
        // drawn with color_switch_open_gray as its first colour; flag "0" or a null group gives a
        // closed switch either way.
        if (mSystemSwitchIsOpen) {
            if (paramEntity != null && "1".equals(paramEntity.getGroupPush())) {
                //自选分组的开关是打开的
                group_push_swith.setOpened(true);
                group_push_swith.setColor(getResources().getColor(R.color.color_slide_switch_open), getResources().getColor(R.color.color_slide_switch_open));
            } else {
                //自选分组的开关是关闭的
                group_push_swith.setOpened(false);
            }
        } else {
            //系统通知开关关闭时，打开的分组开关以灰色显示
            if (paramEntity != null && "1".equals(paramEntity.getGroupPush())) {
                //自选分组的开关是打开的,以灰色显示
                group_push_swith.setOpened(true);
                group_push_swith.setColor(getResources().getColor(R.color.color_switch_open_gray), getResources().getColor(R.color.color_slide_switch_open));
            } else {
                //自选分组的开关是关闭的
                group_push_swith.setOpened(false);
            }
        }
    }

    /**
     * 数据交给adapter
     */
    private void getPushPlanList(Result<ArrayList<PushPlanEntity>> result) {
        //更新列表
        mViewModel.getAdapter().setPushPlanList(result.getData());
        //同时缓存在本地
        ArrayList<PushPlanEntity> pushPlanList = mViewModel.getAdapter().getPushPlanList();
        // The list saved is the one read back from the adapter after setPushPlanList. The database
        // is closed right after use, as with every SqliteDataManager call in this class.
        SqliteDataManager.getInstance(context).savePushPlans(Constants.userId, pushPlanList);
        SqliteDataManager.getInstance(context).close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    public class PushPlanHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // For codes 5, 6, 7 and 8, arg1 is the plan's index in the adapter list; arg2 chooses
            // the branch of case 5; obj is the raw Result.
            final int arg1 = msg.arg1;
            final int arg2 = msg.arg2;
            Result obj = (Result) msg.obj;
            // Negative codes and 0 are failures: -6 forces logout, -8 and 0 show fixed timeout and
            // network messages, -5 and -4 show the server's info, and -11 opens the
            // remove-combination tips.
            switch (msg.what) {
                case -6:
                    if (obj != null) {
                        EdrDataManger.getInstance().forceLogout(context, obj.getInfo());
                    }
                    break;
                //推送方案列表
                case 1:
                    if (obj != null) {
                        getPushPlanList(obj);
                    }
                    break;
                // Reply to the swipe-delete lookup: obj holds the groups that use the plan at
                // index arg1.
                case 8:
                    if (obj == null) {
                        return;
                    }
                    handleDeletePlan(obj, arg1);
                    break;
                //删除方案
                case 5:
                    // With arg2 0, the deleted plan is checked against the current group and the
                    // groups in selectPlanGroups are rebound. With arg2 1, the plan is only
                    // removed and a toast shown.
                    if (arg2 == 0) {
                        PushPlanEntity deletedPlan = mViewModel.getAdapter().getPushPlanList().get(arg1);
                        // Must be read before deletePushPlan removes the row, since afterwards
                        // arg1 points at the next plan. Example: deleting index 3 whose id equals
                        // the group's plan id makes usesDeletedPlan true.
                        boolean usesDeletedPlan = deletedPlan != null
                                && deletedPlan.getPlanid().equals(paramEntity.getPlanid());
                        deletePushPlan(arg1);
                        // Index 0 never gets a delete button (see mSwipeMenuCreator), so after the
                        // removal above it still holds the same plan. That plan becomes the
                        // fallback for the current group, if it used the deleted plan, and for
                        // every other group that used the deleted plan.
                        PushPlanEntity pushPlanEntity = mViewModel.getAdapter().getPushPlanList().get(0);
                        //把下标为0的基准方案绑定到组合上
                        if (usesDeletedPlan) {
                            // Only the current group goes through the view model; the other groups
                            // below change only in the local database.
                            mViewModel.updatePlanStatus(paramEntity.getGroupId(), pushPlanEntity.getPlanid(),
                                    0);
                        }
                        if (selectPlanGroups != null && selectPlanGroups.size() > 0) {
                            for (int i = 0; i < selectPlanGroups.size(); i++) {
                                // The current group is skipped because it was handled above. For
                                // each other group, the stored row is loaded, given the fallback
                                // plan's id and name, and written back with insertGroupTitle.
                                if (!selectPlanGroups.get(i).getSubid().equals(
                                        paramEntity.getGroupId())) {
                                    OptionalGroupEntity optionalGroupEntity = SqliteDataManager
                                            .getInstance(
                                                    PlanSelectingActivity.this).
                                                    getGroupBySubId(selectPlanGroups.get(i).getSubid(),
                                                            Constants.userId);
                                    SqliteDataManager.getInstance(PlanSelectingActivity.this).close();
                                    optionalGroupEntity.setPlanid(pushPlanEntity.getPlanid());
                                    optionalGroupEntity.setPlanname(pushPlanEntity.getPlanname());
                                    SqliteDataManager.getInstance(PlanSelectingActivity.this)
                                            .insertGroupTitle(Constants.userId, optionalGroupEntity);
                                    SqliteDataManager.getInstance(PlanSelectingActivity.this).close();
                                }
                            }
                        }
                    } else if (arg2 == 1) {
                        // No rebinding in this branch, and selectPlanGroups is left as it was.
                        deletePushPlan(arg1);
                        if (isResume) {
                            EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                        }
                    }
                    break;
                //设置默认
                case 7:
                    // Makes the plan at arg1 the group's plan locally; the toast shows the
                    // server's info.
                    setGroupPushPlan(arg1);
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                    }
                    break;
                //绑定和解绑定成功
                case 2:
                    // Case 2 stores push "1" and case 3 stores "0". Each passes the group back to
                    // the view model, saves the flag and redraws the switch.
                    paramEntity.setGroupPush("1");
                    mViewModel.setOptionalGroup(paramEntity);
                    SqliteDataManager.getInstance(PlanSelectingActivity.this).updateGroupPushStatus(Constants.userId, paramEntity);
                    SqliteDataManager.getInstance(PlanSelectingActivity.this).close();
                    updateSwitchState();
                    break;
                case 3:
                    paramEntity.setGroupPush("0");
                    mViewModel.setOptionalGroup(paramEntity);
                    SqliteDataManager.getInstance(PlanSelectingActivity.this).updateGroupPushStatus(Constants.userId, paramEntity);
                    SqliteDataManager.getInstance(PlanSelectingActivity.this).close();
                    updateSwitchState();
                    break;
                case 6:
                    //一个组合也没有，可以直接删除
                    deletePushPlan(arg1);
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                    }
                    break;
                case -8:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                    break;
                case -5:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                    }
                    break;
                case -4:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                    }
                    break;
                case 0:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    }
                    break;
                case -11:
                    DialogManager.getInstance().showRemoveCombinationTips();
                    break;
            }
        }
    }

    /**
     * 处理删除方案
     */
    @SuppressWarnings("unchecked")
    private void handleDeletePlan(Result<ArrayList<GroupPlanEntity>> result, int position) {
        // Replaced even when the data is null, so case 5 only sees the groups from this latest
        // lookup.
        selectPlanGroups = result.getData();
        PushPlanEntity planEntity = mViewModel.getAdapter().getPushPlanList().get(position);
        if (planEntity == null) {
            return;
        }
        // With a non-empty list, the user must confirm, then deletion is requested with "0". With
        // an empty or null list, deletion is requested at once with "1".
        if (selectPlanGroups != null && selectPlanGroups.size() > 0) {
            initDeletePlanDialog(planEntity, position);
        } else {
            mViewModel.updatePushPlan(planEntity.getPlanid(), "1", position);
        }
    }

    /**
     * 删除方案的弹窗
     */
    public void initDeletePlanDialog(final PushPlanEntity planEntity, final int position) {
        final TipsDialog builder = new TipsDialog(this, R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("提示");
        builder.setContent("\"" + planEntity.getPlanname() + "\"目前还被其他组合使用，删除后对应组合将使用默认方案，是否确认删除");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button sends the request; cancelling leaves the plan and the
                // list untouched.
                mViewModel.updatePushPlan(planEntity.getPlanid(),
                        "0", position);
                builder.dismiss();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 删除方案
     */
    private void deletePushPlan(int position) {
        // position must be a valid index of the adapter list or get throws; a null entry is
        // ignored and neither the list nor the database changes.
        PushPlanEntity planEntity = mViewModel.getAdapter().getPushPlanList().get(position);
        if (planEntity == null) {
            return;
        }
        // Removal shifts every later plan up one index, so a position stored earlier names a
        // different plan afterwards.
        mViewModel.getAdapter().getPushPlanList().remove(position);
        mViewModel.getAdapter().notifyDataSetChanged();
        //删除本地对应的推送方案
        SqliteDataManager.getInstance(context).deletePushPlan(Constants.userId, planEntity);
        SqliteDataManager.getInstance(context).close();
    }


    /**
     * 设置投资组合相应的推送方案
     */
    private void setGroupPushPlan(int position) {
        // Also sets mSelectedPushPlan, so getSelectedPushPlan falls back to this plan if no id
        // matches.
        mSelectedPushPlan = mViewModel.getAdapter().getPushPlanList().get(position);
        if (mSelectedPushPlan == null) {
            return;
        }
        paramEntity.setPlanid(mSelectedPushPlan.getPlanid());
        paramEntity.setPlanname(mSelectedPushPlan.getPlanname());
        mViewModel.setOptionalGroup(paramEntity);
        // Redraws the rows once the group's plan has changed.
        mViewModel.getAdapter().notifyDataSetChanged();
        //保存到数据库
        SqliteDataManager.getInstance(this).insertGroupTitle(Constants.userId, paramEntity);
        SqliteDataManager.getInstance(this).close();
    }

    /**
     * 侧滑菜单的点击事件
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = (swipeMenuBridge) -> {
        // Closes the menu first so the row slides back whether or not a delete follows.
        swipeMenuBridge.closeMenu();
        int direction = swipeMenuBridge.getDirection();// 左侧还是右侧菜单。
        final int adapterPosition = swipeMenuBridge.getAdapterPosition();// RecyclerView的Item的position。
        // -1 为右侧菜单
        if (direction == SwipeMenu.RIGHT_DIRECTION) {
            //侧滑删除按钮事件,判断该方案是否被其他组合选择，弹出提示
            PushPlanEntity pushPlanEntity = mViewModel.getAdapter().getPushPlanList().get(adapterPosition);
            if (pushPlanEntity == null) {
                return;
            }
            // Nothing is deleted yet: this asks which groups use the plan, and handler case 8
            // passes the groups found to handleDeletePlan.
            mViewModel.loadGroupPlans(pushPlanEntity.getPlanid(), adapterPosition);
        }
    };

    /**
     * 设置侧滑菜单的宽度、背景、点击事件等等
     */
    private SwipeMenuCreator mSwipeMenuCreator = (menu, position) -> {
        // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Width comes from the h_60 dimension resource.
        int width = getResources().getDimensionPixelSize(R.dimen.h_60);
        // Runs for each row position, so the exemption follows the index, not the plan: after a
        // delete, whichever plan moves into index 2 loses its button. Because index 0 never has a
        // button, handler case 5 can use it as the fallback plan.
        if (position == 0 || position == 2) {
            //第0项和第2项不显示删除按钮
            return;
        }
        // 删除按钮。
        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackgroundColor(getResources().getColor(R.color.tab_layout_underline_color))
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
        menu.addMenuItem(deleteItem);// 添加一个按钮到侧滑菜单。
    };

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer; the left layout returns the same result that onKeyDown
        // returns for the back key.
        int id = (Integer) v.getTag();
        switch (id) {
            case TitleBar.title_left_layout_id:
                Intent intent = getIntent();
                intent.putExtra("group_id", paramEntity.getGroupId());
                intent.putExtra("bean", getSelectedPushPlan());
                setResult(RESULT_SELECTING_PLAN, intent);
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result reuses the incoming intent, so the group passed in under "bean" is
        // overwritten by the selected PushPlanEntity under that same key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("group_id", paramEntity.getGroupId());
            intent.putExtra("bean", getSelectedPushPlan());
            setResult(RESULT_SELECTING_PLAN, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private PushPlanEntity getSelectedPushPlan() {
        // Scans the whole list without a break, so with duplicate ids the last match wins. With no
        // match or a null list, the earlier mSelectedPushPlan is returned, which may be null.
        ArrayList<PushPlanEntity> pushPlanList = mViewModel.getAdapter().getPushPlanList();
        if (pushPlanList != null) {
            for (int i = 0; i < pushPlanList.size(); i++) {
                if (pushPlanList.get(i).getPlanid().equals(paramEntity.getPlanid())) {
                    mSelectedPushPlan = pushPlanList.get(i);
                }
            }

        }
        return mSelectedPushPlan;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // A non-empty cache replaces the adapter's list on every resume and resets
        // mSelectedPushPlan to its first plan; an empty cache leaves both unchanged.
        ArrayList<PushPlanEntity> planEntities = SqliteDataManager.getInstance(this).getPushPlans(Constants.userId);
        SqliteDataManager.getInstance(this).close();
        if (planEntities != null && planEntities.size() > 0) {
            //更新列表
            mViewModel.getAdapter().setPushPlanList(planEntities);
            mSelectedPushPlan = planEntities.get(0);
        }
        // Runs on every resume, so coming back from the notification settings redraws the switch.
        updateSwitchState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObj) {
        titleObj.mStyle = 20;
        titleObj.mLeftDrawable = this.getResources().getDrawable(
                R.drawable.icon_back);
        // Falls back to the group_push_plan_setting string when no group was passed in.
        if (paramEntity != null) {
            titleObj.mTitle_text = paramEntity.getGroupName();
        } else {
            titleObj.mTitle_text = getString(R.string.group_push_plan_setting);
        }
        // Title clicks go to OnChildClick.
        titleObj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        // Replaces the bar stored by initView with the one this callback supplies.
        this.mTitleBar = titleBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
