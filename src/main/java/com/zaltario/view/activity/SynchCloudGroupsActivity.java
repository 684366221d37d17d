/*
 * Shows two lists of combination groups, one fed from Constants.optionalGroupsBackup and one from
 * Constants.optionalGroupsTemp, with both adapters supplied by the view model. Each resume asks
 * the view model to load the groups. Results come back as messages to PreviewHandler, which hands
 * a non-empty list to the view model and stores it in SQLite. Other codes show toasts or an
 * upgrade dialog, dismiss the loading object, or force a logout. The activity registers with
 * EventBus on creation and unregisters on destroy.
 */
package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySynchCloudgroupsBinding;
import com.zaltario.adapter.SynchCloudGroupsAdapter;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.SynchCloudGroupsViewModel;
import com.zaltario.widget.ListViewForScrollView;
import com.zaltario.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 系统合成
 */
public class SynchCloudGroupsActivity extends BaseActivity implements TitleBar.OnChildClickedListener,TitleBar.TitleCreator {
    private TitleBar mTitleBar;
    private ActivitySynchCloudgroupsBinding binding;
    private ListViewForScrollView localListView = null;
    private SynchCloudGroupsAdapter localAdapter = null;

    private ListViewForScrollView cloudListView = null;
    private SynchCloudGroupsAdapter cloudAdapter = null;
    private SynchCloudGroupsViewModel viewModel;

    /**
     * Created in init before the view model, which receives it; its messages run on the thread
     * that created it, the one running init.
     */
    private PreviewHandler myHander = null;
    private Context mContext;
    private boolean isResume=false;
    private TextView layout_top;
    private ScrollView layout_scrollview;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_synch_cloudgroups;
    }
    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        EventBus.getDefault().register(this);
    }
    protected void init() {
        myHander = new PreviewHandler(this);
        mContext = this;
        mTitleBar = binding.titleBar;
        localListView = binding.localListView;
        cloudListView = binding.cloudListView;
        layout_top=binding.topText;
        layout_top.setFocusable(true);
        layout_top.setFocusableInTouchMode(true);
        layout_top.requestFocus();
        layout_scrollview=binding.scrollView;

        mTitleBar.initTitle(this, this);
        viewModel = new SynchCloudGroupsViewModel(this,binding,myHander);
        binding.setViewModel(viewModel);
        localAdapter = viewModel.getGroupAdapter(this);
        localListView.setAdapter(localAdapter);
        cloudAdapter = viewModel.getOtherGroupAdapter(this);
        cloudListView.setAdapter(cloudAdapter);
        // Both adapters are filled from static lists held in Constants: the local list from
        // optionalGroupsBackup, the cloud list from optionalGroupsTemp.
        localAdapter.setDataList(Constants.optionalGroupsBackup);
        cloudAdapter.setDataList(Constants.optionalGroupsTemp);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Groups reload on every resume, not only on creation, so coming back from another screen
        // asks for them again.
        viewModel.loadGroups();
        isResume=true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        isResume=false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 创建任务栏左右按钮及标题文字
     */
    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 20;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        obj.mTitle_text = getResources().getString(R.string.system_combination);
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
     * 指数终端绑定状态改变事件
     */
    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent event) {
        // Any change whose status equals Constants.finDeleteAction returns to the main activity
        // and, when it exists, switches it to tab "200"; no group type is checked on this screen.
        if (Constants.finDeleteAction.equals(event.getBindStatus())) {
            ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
            if (ViewManager.getInstance().getMainActivity() != null) ViewManager.getInstance().getMainActivity().changeTab("200");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false after finish keeps the back key from reaching the base class.
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 获取子线程的信息构造ui
     */
    public class PreviewHandler extends Handler {
        private WeakReference<Activity> ref;

        PreviewHandler(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Result bean = (Result) msg.obj;
            switch (msg.what) {
                case -5:
                    // Toasts and the upgrade dialog appear only while the activity is resumed and
                    // only when the result's info is non-null.
                    if (isResume&&bean.getInfo() != null)
                        EDRApplication.getInstance().toastUtils.showToast(bean.getInfo());
                    break;
                case -1:
                    // Only a non-empty list replaces the view model's groups and is saved to
                    // SQLite under Constants.userId, with false as the third argument. An empty or
                    // null list leaves both untouched, and the database helper is closed right
                    // after each save.
                    if (bean != null) {
                        ArrayList list = (ArrayList) bean.getData();
                        if (list != null && list.size() > 0) {
                            viewModel.setGroupData(list);
                            SqliteDataManager.getInstance(mContext).saveTitles(Constants.userId, list, false);
                            SqliteDataManager.getInstance(mContext).close();
                        }
                    }
                    break;
                case -3:
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
                case -6:
                    // Passes this screen's context and the result's info to the shared
                    // forced-logout routine.
                    EdrDataManger.getInstance().forceLogout(mContext, bean.getInfo());
                    break;
                case -7:
                    // Dismisses the loading object that this class inherits rather than declares.
                    loading.dismiss();
                    break;
                case 202:
                    // Uses this activity, not the stored context field, as the dialog's context.
                    if (isResume&&bean.getInfo() != null)
                        DialogManager.getInstance().showUpgradeTipsWithContext(bean.getInfo(), SynchCloudGroupsActivity.this);
                    break;
                case -8://请求超时
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -11:
                    DialogManager.getInstance().showRemoveCombinationTips();
                    break;
            }
        }
    }

}
