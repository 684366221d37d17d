/*
 * Manages push notifications: a master switch, plus one row per group from the local database,
 * each with its own push switch and push plan. PushSettingHandler is handed to
 * AttentionSettingViewModel and switches on message codes. After most codes it redraws the master
 * switch from the group list rather than from the last toggle. Groups are reloaded on every
 * resume. A plan chosen on PlanSelectingActivity is written into the matching rows in
 * onActivityResult. The isResume flag, set in onResume and cleared in onPause, limits error toasts
 * to when this screen is in front.
 */
package com.zaltario.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityAttentionSettingBinding;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.utils.NotificationsUtils;
import com.zaltario.viewmodel.AttentionSettingViewModel;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;

import java.util.ArrayList;

/**
 * 推送管理 (Me tab): the master push switch and, for each of the user's groups, its push switch
 * and push plan. A plan row opens PlanSelectingActivity for REQUESTCODE_SELECTING_PLAN; the plan
 * it answers with is shown on that group's row.
 */
public class PushSettingActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    /** Request code of PlanSelectingActivity, which answers with the same value as result code. */
    public static final int REQUESTCODE_SELECTING_PLAN = 1001;

    private ActivityAttentionSettingBinding binding;
    private AttentionSettingViewModel viewModel;
    private TitleBar mTitleBar;
    private SlideSwitch masterSwitch;
    /**
     * Its no-argument constructor ties it to the looper of the thread that builds the activity,
     * the main thread, so handleMessage can touch views. It is created with the activity, so it
     * exists before onCreateBinding gives it to the view model.
     */
    private PushSettingHandler mHandler = new PushSettingHandler();
    /**
     * True only between onResume and onPause. Results that arrive while the screen is hidden still
     * update the switch, but show no toast.
     */
    private boolean isResume;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_attention_setting;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        // The handler reads viewModel directly, so viewModel has to be assigned before the adapter
        // is attached and before any message can arrive.
        viewModel = new AttentionSettingViewModel(this, binding, mHandler);
        binding.setViewModel(viewModel);
        mTitleBar = binding.titleBar;
        mTitleBar.initTitle(this, this);
        masterSwitch = binding.masterSwitch;
        binding.monitorSettingRecycler.setAdapter(viewModel.getAdapter());
        masterSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch ss) {
                // With system notifications blocked nothing is sent: the user is taken to the
                // settings, and onResume redraws the switch.
                if (NotificationsUtils.isNotificationEnabled(PushSettingActivity.this)) {
                    // "1" and "0" are the push values used both by the master switch and by each
                    // group's getGroupPush.
                    viewModel.setPushStatus("1");
                } else {
                    NotificationsUtils.openNotificationSettings(PushSettingActivity.this);
                }
            }

            @Override
            public void toggleToOff(SlideSwitch ss) {
                // Turning push off needs no notification check.
                viewModel.setPushStatus("0");
            }
        });
    }

    /**
     * The user's groups from the local database; the master switch is on while notifications are
     * allowed and at least one group pushes.
     */
    private void loadGroups() {
        // The helper is closed right after this single read. A null result becomes an empty list,
        // so the adapter and updateMasterSwitch have nothing to iterate rather than failing.
        ArrayList<OptionalGroupEntity> groups = SqliteDataManager.getInstance(this).getTitlesByUser(Constants.userId);
        SqliteDataManager.getInstance(this).close();
        if (groups == null) {
            groups = new ArrayList<>();
        }
        viewModel.getAdapter().setGroups(groups);
        updateMasterSwitch();
    }

    /**
     * Derives the master switch from state. For example, groups with push "0", "1", "0" and
     * notifications allowed give on; all "0", or notifications blocked, give off. Failure codes
     * call it too, so a toggle that failed returns to what the groups say.
     */
    private void updateMasterSwitch() {
        boolean anyOn = false;
        for (OptionalGroupEntity group : viewModel.getAdapter().getGroups()) {
            if ("1".equals(group.getGroupPush())) {
                anyOn = true;
                break;
            }
        }
        masterSwitch.setOpened(anyOn && NotificationsUtils.isNotificationEnabled(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PlanSelectingActivity answers with the group id and the plan now chosen for it.
        if (requestCode == REQUESTCODE_SELECTING_PLAN && resultCode == REQUESTCODE_SELECTING_PLAN && data != null) {
            String groupId = data.getStringExtra("group_id");
            Object bean = data.getSerializableExtra("bean");
            // The instanceof test also rejects a null bean.
            if (groupId != null && bean instanceof PushPlanEntity) {
                PushPlanEntity plan = (PushPlanEntity) bean;
                // Every group with that id gets the new plan, not just the first one, and the list
                // is redrawn once afterwards.
                for (OptionalGroupEntity group : viewModel.getAdapter().getGroups()) {
                    if (groupId.equals(group.getGroupId())) {
                        group.setPlanid(plan.getPlanid());
                        group.setPlanname(plan.getPlanname());
                    }
                }
                viewModel.getAdapter().notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    public class PushSettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast without a check, so every message sent here must carry a Result or
            // null.
            Result obj = (Result) msg.obj;
            switch (msg.what) {
                // 总开关打开 / 关闭
                case 2:
                    // Cases 2 and 3 copy the master state into every group before the switch is
                    // recomputed from them.
                    viewModel.getAdapter().setAllGroupPush("1");
                    updateMasterSwitch();
                    break;
                case 3:
                    viewModel.getAdapter().setAllGroupPush("0");
                    updateMasterSwitch();
                    break;
                // 单个分组开关
                case 4:
                    updateMasterSwitch();
                    break;
                // Codes -3, -4, -5 and -8 recompute the switch from the groups as they stand, then
                // explain the failure with a toast only while resumed.
                case -3:
                    updateMasterSwitch();
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    }
                    break;
                case -4:
                case -5:
                    updateMasterSwitch();
                    // These codes take the toast text from the Result, so a null obj shows
                    // nothing.
                    if (isResume && obj != null) {
                        EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                    }
                    break;
                case -6:
                    // -6 only logs the user out, with the server's message, and leaves the switch
                    // alone.
                    if (obj != null) {
                        EdrDataManger.getInstance().forceLogout(context, obj.getInfo());
                    }
                    break;
                case -8:
                    updateMasterSwitch();
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                    break;
                case -11:
                    DialogManager.getInstance().showRemoveCombinationTips();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Reloaded on every resume: plans and switches may have changed on the plan screen or in
        // the system notification settings.
        loadGroups();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The title bar identifies its children by an Integer tag rather than by view id. The cast
        // assumes every clicked child carries one.
        int id = (Integer) v.getTag();
        if (id == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObj) {
        titleObj.mStyle = 20;
        titleObj.mLeftDrawable = this.getResources().getDrawable(R.drawable.icon_back);
        titleObj.mTitle_text = getString(R.string.push_setting_title);
        titleObj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        this.mTitleBar = titleBar;
    }
}
