/*
 * Shows and edits the push settings of one setting type within a plan, such as "allNews". On the
 * first onResume after each onCreateView, initWidget finds the matching FilterSettingEntity in
 * PlanSettingActivity.planItemList by the "set_type" argument and binds a view model. It then
 * wires a master "all open" switch and an "only important" switch. For a plan whose id is not
 * "default", toggles call the view model, and the visible change happens later when mhandler
 * receives a message. Otherwise toggles are applied locally and PlanSettingActivity.isEdited is
 * set. Static fields on PlanSettingActivity (paramBean, planItemList, onlyimportant, isEdited)
 * carry state between this fragment and the activity.
 */
package com.zaltario.view.fragment.ConditionSettingViews;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentAttentionItemsettingBinding;
import com.zaltario.adapter.AttentionSettingItemAdapter;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.PlanSettingActivity;
import com.zaltario.view.fragment.BaseFragment;
import com.zaltario.viewmodel.AttentionItemSettingViewModel;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class AttentionSettingItemFragment extends BaseFragment implements AttentionSettingItemAdapter.ItemPushStatusListener {
    private final String TAG = getClass().getSimpleName();
    private FragmentAttentionItemsettingBinding binding;
    private AttentionItemSettingViewModel viewModel;
    private FilterSettingEntity bean = null; //当前设置项的bean
    private AttentionSettingItemAdapter mAdapter = null;
    public LRecyclerView mRecyclerView;
    private SlideSwitch allopen_swich;
    private SlideSwitch important_swith;
    private LinearLayout layout_importance;
    private ScrollView layout_scrollview;

    private boolean isFristIn = true; //第一次切换至此page;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_itemsetting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused root view is detached from its old parent so the framework can attach it again
        // without a "child already has a parent" error.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // With attachToRoot true the inflated root joins container, so it is removed again
            // just below, leaving the framework to attach the returned view itself.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        }
        // Resetting the flag makes onResume rebuild widgets on every view creation, including when
        // mRoot is reused.
        isFristIn = true;
        return mRoot;
    }

    @Override
    protected void initWidget(View root) {
        // mhandler is handed to the view model so that network results come back into this
        // fragment's handleMessage.
        viewModel = new AttentionItemSettingViewModel(ViewManager.getInstance().getCurrentActivity(), binding, mhandler);
        binding.setViewModel(viewModel);
        //先判断传过来的订阅或屏蔽;在判断是否是全部关注或屏蔽
        String setType = getArguments().getString("set_type");
        if (setType != null) {
            bean = getBean(setType);
        }
        mRecyclerView = binding.attentionSettingRecyclerView;
        allopen_swich = binding.allopenSwitch;
        important_swith = binding.importantSwitch;
        layout_importance = binding.layoutImportance;
        if(PlanSettingActivity.paramBean != null){
            // Only the exact string "1" turns the switch on; any other value turns it off.
            if(PlanSettingActivity.paramBean.getOnlyimportant().equals("1")){
                important_swith.setOpened(true);
            }else{
                important_swith.setOpened(false);
            }
        }
        // The importance row is only offered for the "allNews" setting type.
        if ("allNews".equals(setType)) {
            layout_importance.setVisibility(View.VISIBLE);
        } else {
            layout_importance.setVisibility(View.GONE);
        }
        layout_scrollview = binding.rootScrollView;
        layout_scrollview.scrollTo(0, 0);
        initData();
    }

    public void initData() {
        WrapContentLinearLayoutManager gridLayoutManager;
        gridLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(viewModel.getRecyclerAdapter());
        mAdapter = viewModel.getAdapter();
        // Registering this fragment lets the adapter call notifyMasterSwich when an item's push
        // status changes.
        mAdapter.setItemPushStatusListener(this);
        mRecyclerView.setHasFixedSize(true);
        // Refresh and load-more are off because the list only shows the bean's fixed items.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        /**
         * 全部关注开关状态管理
         */
        allopen_swich.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch v) {
                // For a saved plan the switch and list are not changed here; handler case -2
                // inverts both when its message arrives.
                if(PlanSettingActivity.paramBean != null && !PlanSettingActivity.paramBean.getPlanid().equals("default")){
                    viewModel.submitSetting(bean,null,-1,"push","1",null,PlanSettingActivity.paramBean.getPlanid(),mhandler);
                }else{
                    if (mAdapter != null) {
                        // For the default plan, or when no paramBean exists, the change is local
                        // only, and isEdited tells the activity there is unsaved work.
                        allopen_swich.setOpened(true);
                        mAdapter.setAllSelect();
                        PlanSettingActivity.isEdited = true;
                    }
                }
            }

            @Override
            public void toggleToOff(SlideSwitch v) {
                if(PlanSettingActivity.paramBean != null && !PlanSettingActivity.paramBean.getPlanid().equals("default")) {
                     viewModel.submitSetting(bean,null,-1,"push","0",null,PlanSettingActivity.paramBean.getPlanid(),mhandler);
                }else{
                    if (mAdapter != null) {
                        allopen_swich.setOpened(false);
                        mAdapter.setAllUnSelect();
                        PlanSettingActivity.isEdited = true;
                    }
                }
            }
        });
        /**
         * 仅接收重要推送开关状态管理
         */
        important_swith.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch v) {
                if(PlanSettingActivity.paramBean != null && !PlanSettingActivity.paramBean.getPlanid().equals("default")) {
                    // As with the master switch, the visible state for a saved plan is only
                    // flipped by handler case -1.
                    viewModel.loadFilterItems(PlanSettingActivity.paramBean.getPlanid(), "1");

                }else{
                     important_swith.setOpened(true);
                     PlanSettingActivity.onlyimportant = "1";
                    PlanSettingActivity.isEdited = true;
                }
            }

            @Override
            public void toggleToOff(SlideSwitch v) {
                if(PlanSettingActivity.paramBean != null && !PlanSettingActivity.paramBean.getPlanid().equals("default")) {
                    viewModel.loadFilterItems(PlanSettingActivity.paramBean.getPlanid(), "0");

                }else{
                     important_swith.setOpened(false);
                     PlanSettingActivity.onlyimportant = "0";
                    PlanSettingActivity.isEdited = true;
                }
            }
        });
        // If no bean matched, the list stays empty and the master switch keeps its state.
        // Otherwise, for example, 3 of 3 items selected opens the switch, while 2 of 3 closes it.
        if (bean != null) {
            mAdapter.setData(bean);
            if (mAdapter.isAllSecleted()) {
                allopen_swich.setOpened(true);
            } else {
                allopen_swich.setOpened(false);
            }
        }
    }

    /**
     * The handler is built with the no-argument constructor, so it runs on the looper of the
     * creating thread. msg.obj is cast to Result before any check, so every message must carry a
     * Result or null.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Result lrtnData = (Result) msg.obj;
            // Any message that arrives while the page is not visible is dropped, including a
            // forced logout.
            if (!getUserVisibleHint()) return;
            switch (msg.what) {
                case 0://点击返回时调用筛选详情接口失败
                    // Toasts are shown only while the fragment is resumed.
                    if (!isResume || !getUserVisibleHint()) {
                        return;
                    }
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestFailedTip);
                    break;
                case -1://修改重点推送状态 接口调用
                    // The reply's content is not read; each -1 message simply inverts the switch.
                    // onlyimportant then mirrors the new state, for example switching from off to
                    // on stores "1".
                    important_swith.setOpened(!important_swith.isOpened());
                    if (important_swith.isOpened()) {
                        PlanSettingActivity.onlyimportant = "1";
                    } else {
                        PlanSettingActivity.onlyimportant = "0";
                    }
                    //更新本地数据
                    if (PlanSettingActivity.paramBean != null) {
                        // The new flag is stored for the current user and plan, and the database
                        // is closed right after the single update.
                        SqliteDataManager.getInstance(mContext).updatePushPlanStatus(Constants.userId, PlanSettingActivity.paramBean.getPlanid(), PlanSettingActivity.onlyimportant);
                        SqliteDataManager.getInstance(mContext).close();
                    }
                    break;
                case -2:
                    // The adapter selection and the master switch are inverted together so they
                    // stay in step.
                    if (allopen_swich.isOpened()) {
                        viewModel.getAdapter().setAllUnSelect();
                        allopen_swich.setOpened(false);
                    } else {
                        viewModel.getAdapter().setAllSelect();
                        allopen_swich.setOpened(true);
                    }
                    PlanSettingActivity.isEdited = true;
                    break;
                case -4: //更新子项推送信息返回
                    if (!isResume || !getUserVisibleHint()) {
                        return;
                    }
                    // lrtnData must be non-null here and in cases -5 and -6, because getInfo is
                    // called on it.
                    EDRApplication.getInstance().toastUtils.showToast(lrtnData.getInfo());
                    break;
                case -5://接口异常
                    if (!isResume || !getUserVisibleHint()) {
                        return;
                    }
                    EDRApplication.getInstance().toastUtils.showToast(lrtnData.getInfo());
                    break;
                case -6:
                    //互踢
                    EdrDataManger.getInstance().forceLogout(mContext, lrtnData.getInfo());
                    break;
                case -8://无网络
                    if (!isResume || !getUserVisibleHint()) {
                        return;
                    }

                    EDRApplication.getInstance().toastUtils.showToast(Constants.noNetworkTip);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // initWidget runs here rather than in onCreateView, once per view creation, because
        // binding and mRoot must already exist.
        if (isFristIn) {
            isFristIn = false;
            initWidget(mRoot);
        }
    }

    /**
     * 获取当前设值项参数bean
     */
    public FilterSettingEntity getBean(String settype) {
        // A linear scan in which the first entry whose set_type equals settype wins when there are
        // duplicates. It returns null when none matches and requires planItemList to be non-null.
        for (int i = 0; i < PlanSettingActivity.planItemList.size(); i++) {
            if (settype.equals(PlanSettingActivity.planItemList.get(i).getSet_type())) {
                return PlanSettingActivity.planItemList.get(i);
            }
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The null check covers calls that arrive before initWidget has bound the scroll view.
            // Becoming visible always resets the scroll to the top.
            if (layout_scrollview != null) {
                layout_scrollview.scrollTo(0, 0);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void notifyMasterSwich() {
        // This relies on mAdapter, which is set in initData. It syncs the master switch so it is
        // on only when the adapter reports every item selected.
        if(mAdapter.isAllSecleted()){
            allopen_swich.setOpened(true);
        }else{
            allopen_swich.setOpened(false);
        }
    }
}
