/*
 * Shows a list of optional groups built from two static lists in Constants, and returns the tapped
 * group to the caller with result code 100. The caller's group, read from the "bean" extra, gives
 * the view model its group id and decides what happens when a delete event arrives.
 * onCreateBinding reads that extra before init, because init uses it, and then registers with
 * EventBus; onDestroy unregisters. A PreviewHandler, shared by the view model and the new-group
 * dialog, turns request results into toasts, a forced logout, an upgrade prompt or a jump to the
 * group editor. onResume and onPause toggle a flag that controls the timeout toast.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import application.EDRApplication;

import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityGroupsSelectingBinding;
import com.zaltario.adapter.GroupsSelectingAdapter;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.GroupsSelectingViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupsSelectingActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private ActivityGroupsSelectingBinding binding;
    private RecyclerView recyclerView;
    private GroupsSelectingViewModel viewModel;
    private TitleBar mTitleBar = null;
    private RelativeLayout newgroup = null;
    /**
     * True between onResume and onPause; the handlers show the timeout toast only while it is set,
     * so a late reply after leaving the screen stays silent.
     */
    private boolean isResume = false;
    /**
     * Group passed in by the caller; init and the delete event both dereference it, so the "bean"
     * extra has to be present.
     */
    private OptionalGroupEntity bean = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_groups_selecting;
    }

    @Override
    protected void onCreateBinding() {
        // Read before init, since init hands this group's id to the view model.
        bean = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        // Registered only after init, so events always find the view model and adapter in place.
        EventBus.getDefault().register(this);
    }

    /**
     * The views come from the binding, so this must run after setContentView has filled it.
     */
    protected void init() {
        recyclerView = binding.groupsSelectingRecyclerview;
        mTitleBar = binding.groupsSelectingTitlebar;
        mTitleBar.initTitle(this, GroupsSelectingActivity.this);

        newgroup = binding.newgroup;
        newgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports back through mHandler, so its results reach PreviewHandler.
                initBuildGroupDialog(GroupsSelectingActivity.this, mHandler);
            }
        });

        // The view model gets the binding, the shared handler and the caller's group id; its
        // adapter backs the list set up below.
        viewModel = new GroupsSelectingViewModel(this, binding, mHandler, bean.getGroupId());
        binding.setViewModel(viewModel);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(viewModel.getAdapter());


        viewModel.getAdapter().setOnItemClickListener(new GroupsSelectingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("select", viewModel.getAdapter().getData(position));
                // The caller gets the tapped group under "select" with result code 100; any other
                // way of closing leaves that code unset.
                setResult(100, intent);
                finish();
            }
        });
    }


    //处理请求结果消息
    public class PreviewHandler extends Handler {
        /**
         * msg.what picks the branch; msg.obj is cast to Result first, and every branch except -10
         * checks it for null before use.
         */
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case -8: {
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                }
                break;
                case -6: {
                    if (result != null) {
                        // The logout runs on whichever activity is current, which need not be this
                        // one, and uses the result's info as its message.
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    }
                }
                break;
                case 202: {
                    if (result != null && result.getInfo() != null) {
                        DialogManager.getInstance().showUpgradeTips(result.getInfo());
                    }
                }
                break;
                case -10: {
                    Intent intent = new Intent();
                    // Opens the group editor with the result's data as its "bean"; returning from
                    // it triggers onResume, which reloads the list.
                    intent.putExtra("bean", (OptionalGroupEntity) result.getData());
                    intent.setClass(GroupsSelectingActivity.this, MonitorGroupEditorActivity.class);
                    startActivity(intent);
                }
                break;
                case -5:
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
            }
        }
    }

    /**
     * Instance given to the new-group dialog and the view model.
     */
    private PreviewHandler mHandler = new PreviewHandler();
    /**
     * Second handler with the same branches as PreviewHandler except the upgrade prompt for 202.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case -8: {
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                }
                break;
                case -6: {
                    if (result != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    }
                }
                break;
                case -10: {
                     {
                        Intent intent = new Intent();
                        intent.putExtra("bean", (OptionalGroupEntity) result.getData());
                        intent.setClass(GroupsSelectingActivity.this, MonitorGroupEditorActivity.class);
                        startActivity(intent);
                    }

                }
                break;
                case -5:
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Reloads the list every time the screen comes to the front, so changes made in other
        // screens show up.
        refreshView();
    }

    /**
     * optionalGroups come first, then optionalGroupsBackup, and null or empty lists are skipped;
     * for example, 3 and 2 entries give 5 rows in that order. If both are empty, the adapter keeps
     * its previous data instead of being cleared.
     */
    public void refreshView() {
        ArrayList<OptionalGroupEntity> list = new ArrayList<>();
        if (Constants.optionalGroups != null && Constants.optionalGroups.size() > 0) {
            list.addAll(Constants.optionalGroups);
        }
        if (Constants.optionalGroupsBackup != null && Constants.optionalGroupsBackup.size() > 0) {
            list.addAll(Constants.optionalGroupsBackup);
        }
        if (list.size() > 0) {
            viewModel.getAdapter().setData(list);
            viewModel.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(final TerminalBindStatusChangedEvent event) {
        // Only the delete status is handled. If the caller's group has the synchroState type, the
        // app goes back to the main activity and switches it to tab "200"; any other type just
        // reloads the list here.
        if (Constants.finDeleteAction.equals(event.getBindStatus())) {
            if (bean.getGroupType().equals(Constants.synchroState)) {
                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity().changeTab("200");
                }
            } else {
                refreshView();
            }
        }
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 32;
        obj.mTitleDrawable = getResources().getDrawable(R.drawable.ico_zuhe_kuaisuqiehuan);
        // Title bar clicks come back to OnChildClick.
        obj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar tb) {
        mTitleBar = tb;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag holds the id of the clicked title child; only the title layout id closes the
        // screen, and returning false leaves every click unconsumed.
        int position = (Integer) v.getTag();
        switch (position) {
            case TitleBar.title_layout_id:
                finish();
                break;
        }
        return false;
    }
}
