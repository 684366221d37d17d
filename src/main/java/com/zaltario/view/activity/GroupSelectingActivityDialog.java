/*
 * Shows a group picker as a dialog-like activity pinned to the bottom of the screen, at full width
 * and 60 percent of the display height. onCreateBinding reads launch extras that choose between an
 * atlas mode and an other mode, binds the layout and hands mHandler to GroupSelectingViewModel.
 * The first onResume fills the adapter from Constants.optionalGroups. In single mode it also asks
 * the view model for the groups that already hold the item; these return as message -1 and are
 * marked selected. Confirm submits the selection through the view model call for the current mode,
 * and a -7 reply reports the change, sets the result and closes the screen.
 */
package com.zaltario.view.activity;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.DialogGroupselectBinding;
import com.zaltario.interfaces.eventbus.GroupsChangedEvent;
import com.zaltario.interfaces.listener.DataChangedListener;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.AtlasChildFragment;
import com.zaltario.viewmodel.GroupSelectingViewModel;
import com.zaltario.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupSelectingActivityDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and kept after this one closes; it is called after
     * message -10 refreshes the group list.
     */
    public static DataChangedListener listener = null;

    private RecyclerView recyclerView;
    //增加组合按钮
    private LinearLayout add_group_layout;
    //确认按钮
    private TextView btn_confirm;

    private RelativeLayout btn_close;

    /**
     * Values of the "frompager" extra; they decide which extras are read and which view model call
     * confirm makes.
     */
    public static String OTHER_PAGER = "other_pager";

    public static String ATLAS_PAGER = "atlas_pager";

    private DialogGroupselectBinding binding = null;

    private GroupSelectingViewModel viewModel = null;

    private String relation_type = null;
    private String include = null;
    private String selected = null;
    private String item = null;
    private boolean isSingle = false;
    private String type = null;
    private String code = null;

    private String frompager = null;

    private TextView title = null;

    /**
     * Groups that already contain the item, taken from message -1; they are kept so that message
     * -10 can re-mark them after rebuilding the list.
     */
    private ArrayList<String> tmpGroupList = null;

    private GroupSelectingViewModel.GroupSelectingAdapter mAdapter = null;

    @Override
    protected int getLayoutView() {
        return R.layout.dialog_groupselect;
    }

    @Override
    protected void onCreateBinding() {
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        frompager = getIntent().getStringExtra("frompager");
        // Without frompager no other extras are read; atlas mode reads relation_type, include and
        // selected, and other mode reads item.
        if (null != frompager) {
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            type = getIntent().getStringExtra("type");
            code = getIntent().getStringExtra("code");
            if (frompager.equals(ATLAS_PAGER)) {
                relation_type = getIntent().getStringExtra("relation_type");
                include = getIntent().getStringExtra("include");
                selected = getIntent().getStringExtra("selected");
            } else if (frompager.equals(OTHER_PAGER)) {
                item = getIntent().getStringExtra("item");

            }
        }
        binding = DataBindingUtil.setContentView(this,
                getLayoutView());
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Display display = getWindowManager().getDefaultDisplay();	//为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();	//获取对话框当前的参数值
        // For example, a 1920 pixel tall display gives a 1152 pixel dialog; this replaces the
        // WRAP_CONTENT height set just above.
        p.height = (int) (display.getHeight() * 0.6);	//高度设置为屏幕的0.6
        getWindow().setAttributes(p);

        getWindow().setGravity(Gravity.BOTTOM);

        recyclerView = binding.groupSelectingRecyclerView;
        add_group_layout = binding.addGroupLayout;
        btn_confirm = binding.btnConfirm;
        btn_close = binding.iconClose;
        title = binding.title;
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        intListener();

        // The view model posts its results to mHandler, and init() fetches its adapter, so init
        // must run after this.
        viewModel = new GroupSelectingViewModel(GroupSelectingActivityDialog.this, binding, mHandler);
        binding.setViewModel(viewModel);

        init();

    }

    private void intListener() {
        btn_close.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        add_group_layout.setOnClickListener(this);
    }

    protected void init() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = viewModel.getAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new GroupSelectingViewModel.GroupSelectingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap toggles an item; confirm later checks getSelectedPosition.
                mAdapter.toggleSelection(position);
            }
        });
    }

    /**
     * onResume runs on every return to the screen; this flag limits loading and fetching to the
     * first one.
     */
    private boolean isFirstIn = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstIn) {
            isFirstIn = false;
            viewModel.getAdapter().addItems(Constants.optionalGroups);
            if (null != type && null != code && isSingle) {
                // Existing memberships are fetched only in single mode with both type and code
                // set, and they come back as message -1.
                viewModel.fetchGroupIds(Constants.userId, Constants.userToken, type, code);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_close) {
            // Closing reports resultCodeForKeep so the caller can tell that nothing changed.
            setResult(AtlasChildFragment.resultCodeForKeep);
            finish();
        } else if (id == R.id.btn_confirm) {
            // A negative selected position means nothing is chosen; message -4 then shows a prompt
            // instead of submitting.
            if (mAdapter.getSelectedPosition() < 0) {
                mHandler.sendEmptyMessage(-4);
                return;
            }

            if (frompager.equals(ATLAS_PAGER)) {
                viewModel.submitGroupSelection(code, type, relation_type, selected, include);
            } else if (frompager.equals(OTHER_PAGER)) {
                viewModel.commitGroupSelection(item);
            }

        } else if (id == R.id.add_group_layout) {
            // The new-group dialog is given the same handler, so its results arrive in
            // PreviewHandler.
            initBuildGroupDialog(GroupSelectingActivityDialog.this, mHandler);
        }
    }

    public static void setGroupsChangedListener(DataChangedListener myListener) {
        listener = myListener;
    }

    @SuppressLint("HandlerLeak")
    private PreviewHandler mHandler = new PreviewHandler();

    public class PreviewHandler extends Handler {

        /**
         * Codes come from the view model and the new-group dialog: -2, -5 and 202 show the server
         * text, -3 and -4 show fixed toasts, and -6 forces a logout.
         */
        @Override
        public void handleMessage(Message msg) {
            final Result res = (Result) msg.obj;
            switch (msg.what) {
                case -1://将组合存在的组合名存入    tmpGroupList
                    // The returned group names are marked selected in the adapter, and the list is
                    // kept for message -10.
                    tmpGroupList = (ArrayList<String>) res.getData();
                    if (null != tmpGroupList && tmpGroupList.size() > 0)
                        viewModel.getAdapter().markSelected(tmpGroupList);
                    break;
                case -2:
                    if (res != null && res.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                    }
                    break;
                case -3:
                    EDRApplication.getInstance().toastUtils.showToast("网络异常");
                    break;
                case -4:
                    EDRApplication.getInstance().toastUtils.showToast("请选择组合");
                    break;
                case -5:
                    if (res != null && res.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                    }
                    break;
                case -6:
                    if (res != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), res.getInfo());
                    }
                    break;
                case -7:
                    if (res != null && res.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
                    }
                    // Success: shows the message, posts a GroupsChangedEvent for
                    // Constants.selectedGroup when one is set, and returns resultCodeForChanged
                    // before closing.
                    if (Constants.selectedGroup != null) {
                        EventBus.getDefault().post(new GroupsChangedEvent(-2, Constants.selectedGroup.getGroupId()));
                    }
                    GroupSelectingActivityDialog.this.setResult(AtlasChildFragment.resultCodeForChanged);
                    GroupSelectingActivityDialog.this.finish();
                    break;

                case -10:
                    // Rebuilds the list from Constants.optionalGroups, re-marks the saved groups
                    // or otherwise just refreshes, and then notifies the static listener.
                    viewModel.getAdapter().setItems(Constants.optionalGroups);
                    if (null != tmpGroupList && tmpGroupList.size() > 0)
                        viewModel.getAdapter().markSelected(tmpGroupList);
                    else viewModel.getAdapter().notifyDataSetChanged();
                    if (null != listener)
                        listener.onDataChanged();
                    break;
                case 202:
                    if ((res != null) && (res.getInfo() != null)) {
                        DialogManager.getInstance().showUpgradeTips(res.getInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
