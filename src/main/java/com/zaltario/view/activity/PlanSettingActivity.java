/*
 * Edits a push filter plan: an optional PushPlanEntity arrives in the "bean" intent extra, its
 * filter groups are read from the local SQLite cache, and every group's root_list is flattened
 * into the static planItemList, with each item tagged with its group's root_type. The flattened
 * list drives a vertical tab layout and a vertical pager, one tab and one fragment per item, kept
 * in step by mirrored listeners. The view model does the network work and reports back through
 * myHandler with msg.what codes; code -1 replaces the plan lists, rebuilds the pager and refreshes
 * the cache. On destroy, items are regrouped by parent_type and written back to SQLite on a
 * background thread for any plan other than "default".
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.Functions;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityPlanSettingBinding;
import com.google.gson.Gson;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.MgBuildedDialog;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.fragment.BaseFragment;
import com.zaltario.view.fragment.ConditionSettingViews.AttentionSettingItemFragment;
import com.zaltario.viewmodel.PlanSettingViewModel;
import com.zaltario.widget.verticaltablayout.QTabView;
import com.zaltario.widget.verticaltablayout.TabAdapter;
import com.zaltario.widget.verticaltablayout.TabView;
import com.zaltario.widget.verticaltablayout.VerticalTabLayout;
import com.zaltario.widget.viewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back arrow and the save button. The static fields are
 * cleared in init, so each new instance starts from the incoming extra rather than from values
 * left by an earlier instance.
 */
public class PlanSettingActivity extends BaseActivity implements View.OnClickListener {

    private ActivityPlanSettingBinding binding;
    private LinearLayout mTitleBar;

    private ImageView mLeft_back;
    private TextView mRight_save, mTitle_text;
    private LinearLayout layout_content;

    private PlanSettingViewModel viewModel;
    /**
     * Null means a new custom plan is being built; otherwise it holds the plan being edited,
     * including the "default" plan.
     */
    public static PushPlanEntity paramBean = null;//带参数的方案

    /**
     * This class only resets and reads it; when true and the plan id is "default", the back arrow
     * opens the tip dialog instead of the save-on-leave path.
     */
    public static boolean isEdited = false;
    private EditText et_planname;
    private String originalPlanname;

    /**
     * Index i here is also tab i and page i; null until a cached or fetched plan list has been
     * flattened.
     */
    public static ArrayList<FilterSettingEntity> planItemList = null;

    /**
     * Copied from paramBean and passed unchanged to createPlan; stays null for a new plan.
     */
    public static String onlyimportant;//只看重要标记,通过方案的参数确定

    //滑动控件
    private VerticalViewPager verticalViewPager = null;
    private VerticalTabLayout tablayout = null;

    //处理后台回调焦点变化的情况
    public boolean isResume = false;

    //保存方案集合
    public ArrayList<FilterRootEntity> planList = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_plan_setting;
    }

    @Override
    protected void onCreateBinding() {
        // The binding must exist before init runs, because init and initCtrl read every view from
        // it.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }

    public void init() {
        // Statics outlive the activity instance, so they are cleared before the new extra is read.
        planItemList = null;
        paramBean = null;
        onlyimportant = null;
        isEdited = false;
        paramBean = (PushPlanEntity) getIntent().getSerializableExtra(
                "bean");
        if (paramBean != null)
            onlyimportant = paramBean.getOnlyimportant();
        // The view model gets myHandler, so all of its asynchronous results arrive as messages
        // handled below.
        viewModel = new PlanSettingViewModel(this, binding, myHandler);
        binding.setViewModel(viewModel);
        mTitleBar = binding.titleBar;
        mLeft_back = binding.ivIconLeft;
        mRight_save = binding.tvRight;
        mTitle_text = binding.tvTitle;
        mLeft_back.setOnClickListener(this);
        mRight_save.setOnClickListener(this);
        // An existing plan gets the save-as label because the right button then opens the new-plan
        // dialog; a new plan saves directly.
        if (paramBean != null) {
            mTitle_text.setText(paramBean.getPlanname());
            mRight_save.setText("另存为");
        } else {
            mTitle_text.setText("自定义方案");
            mRight_save.setText("保存");
        }

        initCtrl();
    }

    private void initCtrl() {
        layout_content = binding.layoutContent;

        et_planname = binding.etPlanName;
        et_planname.setFilters(new InputFilter[]{Functions.getLengthFilter()});

        // The name field is visible in every branch; for the "default" plan it is collapsed to
        // zero height but still holds the name, so saveDataOnloseCursor compares it like any other
        // plan.
        if (paramBean == null) {
            et_planname.setVisibility(View.VISIBLE);
        } else {
            if (!paramBean.getPlanid().equals(
                    "default")) {
                et_planname.setVisibility(View.VISIBLE);

                et_planname.setText(paramBean
                        .getPlanname());
                et_planname.setSelection(et_planname
                        .getText().toString().length());

                // Kept so that leaving the screen can tell whether the name was changed.
                originalPlanname = paramBean
                        .getPlanname();
                mTitle_text.setText(et_planname.getText().toString());
            } else {
                et_planname.setVisibility(View.VISIBLE);
                et_planname.setText(paramBean
                        .getPlanname());
                et_planname.setSelection(et_planname
                        .getText().toString().length());
                originalPlanname = paramBean
                        .getPlanname();
                mTitle_text.setText(et_planname.getText().toString());
                et_planname
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }
        }

        verticalViewPager = binding.verticalViewPager;
        tablayout = binding.tablayout;

        // Tab selection moves the pager and page selection selects the tab, so either control
        // keeps the other in step.
        tablayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                verticalViewPager.setCurrentItem(position);//切换ViewPager的内页，所以内容页的改动可在OnPageChangListener中查询,若选中内容和原来一样则不会进入OnPageChangeListener
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });

        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tablayout.setTabSelected(position);//选择tab,而tab的内页内容的选择则是在OnTabSelectedListener
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (paramBean != null) {
            // Reads the cached groups for this plan and closes the database right after the read.
            planList = SqliteDataManager.getInstance(this).getFilterSetting(Constants.userId, "push", paramBean.getPlanid());
            SqliteDataManager.getInstance(PlanSettingActivity.this).close();
            // Each item gets its group's root_type as parent_type so onDestroy can regroup them.
            // Example: group A with 2 items and group B with 3 items give 5 entries, indices 0 to
            // 1 tagged A and 2 to 4 tagged B.
            if (planList != null && planList.size() > 0) {
                planItemList = new ArrayList<>();
                for (int i = 0; i < planList.size(); i++) {
                    if (planList.get(i).getRoot_list() != null) {
                        for (int j = 0; j < planList.get(i).getRoot_list().size(); j++) {
                            planList.get(i).getRoot_list().get(j).setParent_type(planList.get(i).getRoot_type());
                        }
                        planItemList.addAll(planList.get(i).getRoot_list());
                    }
                }
            }
        }
    }

    /**
     * Builds fresh tab and pager adapters from the current planItemList on each call, so it can be
     * run again whenever the list is replaced.
     */
    private void initPager() {
        tablayout.setTabAdapter(new MyTabAdapter());
        DummyAdapter adapter = new DummyAdapter(getSupportFragmentManager());
        verticalViewPager.setAdapter(adapter);

        // A themed gap is drawn between pages.
        verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.h_15));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(R.color.app_bg_color)));
        // 预加载相邻页面
        verticalViewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // The delayed post runs after resume: it first builds the pager from cached items when
        // there are any, then asks the view model for the server list, using the plan id "default"
        // when no plan was passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (planItemList != null && planItemList.size() > 0)
                    initPager();
                if (paramBean != null)
                    viewModel.queryPlanList("all", "push", paramBean.getPlanid());
                else
                    viewModel.queryPlanList("all", "push", "default");
            }

        }, 50);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }



    /**
     * Dispatches view model results by msg.what. Most error codes only toast while isResume is
     * true, so nothing is shown once the activity is paused. After the switch, msg.arg1 of 1
     * finishes the activity whatever the code, except when case -1 returns early.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result entity = (Result) msg.obj;
            switch (msg.what) {
                case 0:
                    // Network error code; the message text comes from Constants rather than the
                    // Result.
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    }
                    break;
                case -8:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    }
                    break;
                case -5:
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(entity.getInfo());
                    break;
                case -4:
                    if (isResume)
                        EDRApplication.getInstance().toastUtils.showToast(entity.getInfo());
                    break;
                // The activity finishes in both branches; for an existing plan a new instance of
                // this activity is started from the current activity with the returned plan as its
                // "bean" extra, which re-runs init with that plan.
                case -3:
                    finish();

                    if (paramBean == null) {
                        if (entity.getInfo() != null)
                            EDRApplication.getInstance().toastUtils.showToast(entity.getInfo());
                    } else {
                        PushPlanEntity mbean = (PushPlanEntity) entity.getData();
                        Intent intent = new Intent();
                        intent.putExtra("bean", mbean);
                        intent.setClass(ViewManager.getInstance().getCurrentActivity(), PlanSettingActivity.class);
                        ViewManager.getInstance().getCurrentActivity().startActivity(intent);
                    }
                    break;
                case 3:
                    finish();
                    break;
                // Mirrors the edited name into the title bar.
                case -2:
                    //刷新方案界面
                    mTitle_text.setText(et_planname.getText().toString());

                    break;
                // Forces logout, and only when the Result carries an info message to show.
                case -6:
                    if (entity.getInfo() != null)
                        EdrDataManger.getInstance().forceLogout(PlanSettingActivity.this, entity.getInfo());
                    break;
                // The list is cleared in place when it exists, then refilled group by group with
                // parent_type set as in initCtrl. initPager runs inside the group loop, so with 3
                // groups the adapters are built 3 times, the last time with all items.
                case -1:
                    PlanSettingActivity.this.planList = (ArrayList<FilterRootEntity>) entity.getData();
                    if(planList == null)
                        return;
                    if(planItemList == null)
                        planItemList = new ArrayList<FilterSettingEntity>();
                    else
                        planItemList.clear();
                    for(int i = 0; i< planList.size(); i++) {
                        if (planList.get(i).getRoot_list() != null) {
                            for (int j = 0; j < planList.get(i).getRoot_list().size(); j++) {
                                planList.get(i).getRoot_list().get(j).setParent_type(planList.get(i).getRoot_type());
                            }
                            planItemList.addAll(planList.get(i).getRoot_list());
                        }
                        if(planItemList != null)
                            PlanSettingActivity.this.initPager();
                    }
                    // Only an existing plan, "default" included, has its fetched groups cached; a
                    // new plan has no id to store under.
                    if(paramBean != null){
                        SqliteDataManager.getInstance(PlanSettingActivity.this).saveFilterSetting(Constants.userId, "push", paramBean.getPlanid(), planList);
                        SqliteDataManager.getInstance(PlanSettingActivity.this).close();
                    }
                    break;
                default:
                    break;
            }
            if (msg.arg1 == 1) {//强制关闭
                PlanSettingActivity.this.finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveDataOnloseCursor();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 失去焦点的save方法
     */
    public void saveDataOnloseCursor() {


        // Empty or unchanged name finishes at once. A changed name on an existing plan calls
        // removePlan with the id and new name and leaves the screen open until a handler message
        // arrives. A named new plan finishes without saving.
        if (TextUtils.isEmpty(et_planname.getText().toString())) {
            finish();
        } else if (et_planname.getText().toString()
                .equals(originalPlanname)) {
            finish();
        } else {
            if (paramBean != null) {
                viewModel.removePlan(paramBean.getPlanid(), et_planname.getText()
                        .toString());
            } else {
                finish();
            }
        }

        // The keyboard is hidden on every path, including those that leave the activity open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_planname.getWindowToken(), 0);
    }

    /**
     * Shows the new-plan dialog; the current planList is serialized with Gson as the plan body,
     * and isback is forwarded to createPlan, true only when reached from the default-plan tip
     * dialog.
     */
    private void newBuildPushPlan(final boolean isback) {
        final MgBuildedDialog builder = new MgBuildedDialog(PlanSettingActivity.this,
                R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("新建推送方案");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Emptiness is checked on the trimmed text, but the length limit uses the
                // untrimmed text: a 17-character name is rejected, and so is a 15-character name
                // with two trailing spaces.
                if (builder.getContentValue().toString().trim().length() == 0) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入自定义方案名");
                } else {
                    if (builder.getContentValue().length() > 16) {
                        EDRApplication.getInstance().toastUtils.showToast("超过8个汉字或者16个字符");
                    } else {
                        viewModel.createPlan(builder.getContentValue(), new Gson().toJson(planList), onlyimportant, isback);
                        hintKbTwo(PlanSettingActivity.this);
                        builder.dismiss();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hintKbTwo(PlanSettingActivity.this);
                builder.dismiss();
            }
        });
        // Outside touches are ignored so the dialog closes only through its buttons, both of which
        // hide the keyboard.
        builder.setCanceledOnTouchOutside(false);
        // The keyboard is requested once the dialog is on screen, since the content field has no
        // window before show.
        builder.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(builder.getContent(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        builder.show();
    }

    /**
     * Asks whether to turn the unchangeable default plan into a new one; confirm goes on to the
     * new-plan dialog in back mode, cancel leaves the screen without saving.
     */
    public void initTipDialog() {
        final TipsDialog builder = new TipsDialog(PlanSettingActivity.this,
                R.style.MyDialog);
        builder.setContentViews();
        builder.setTitleVisible(false);
        builder.setContent("“默认方案”是不可以更改的，是否需要新建成一个方案。");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                newBuildPushPlan(true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow matches the back key except for an edited "default" plan, which gets the
        // tip dialog first.
        if (id == R.id.iv_icon_left) {
            if (isEdited) {
                if (paramBean != null && paramBean.getPlanid().equals("default")) { //关闭时
                    initTipDialog();
                } else {
                    saveDataOnloseCursor();
                }
            } else {
                saveDataOnloseCursor();
            }
        } else if (id == R.id.tv_right) {
            // A new plan is created straight from the name field; an existing plan is never
            // overwritten here, the save-as dialog is opened instead.
            if (paramBean == null) { // 新保存
                if (et_planname.getText().toString().trim().length() == 0) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入自定义方案名称");
                } else {
                    viewModel.createPlan(et_planname.getText().toString(), new Gson().toJson(planList), onlyimportant, false);
                }
            } else {
                newBuildPushPlan(false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Rebuilds each group's root_list by matching parent_type to root_type, keeping
        // planItemList order, then saves to SQLite. Example: items tagged A, B, A become group A
        // with the first and third item and group B with the second. Skipped for "default" and for
        // empty lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(paramBean != null && !paramBean.getPlanid().equals("default") && planList != null && planList.size()>0 && planItemList != null && planItemList.size()>0){
                    for (int i = 0; i<planList.size(); i++) {
                        ArrayList<FilterSettingEntity> list = new ArrayList<FilterSettingEntity>();
                        for(int j = 0; j<planItemList.size(); j++){
                            if(planList.get(i).getRoot_type().equals(planItemList.get(j).getParent_type()))
                                list.add(planItemList.get(j));
                        }
                        planList.get(i).setRoot_list(list);
                    }
                    SqliteDataManager.getInstance(PlanSettingActivity.this).saveFilterSetting(Constants.userId, "push", paramBean.getPlanid(), planList);
                    SqliteDataManager.getInstance(PlanSettingActivity.this).close();
                }
            }
        }).start();
        super.onDestroy();
    }

    /**
     * Creates one fragment per item when constructed; getItem attaches that item's set_type in a
     * "set_type" argument before handing the fragment to the pager.
     */
    public class DummyAdapter extends FragmentPagerAdapter {
        List<AttentionSettingItemFragment> fragments = new ArrayList<>();
        private FragmentManager fm ;
        public DummyAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
            for (int i = 0; i < planItemList.size(); i++) {
                AttentionSettingItemFragment fragment = new AttentionSettingItemFragment();
                fragments.add(fragment);
            }
        }

        @Override
        public BaseFragment getItem(int position) {
            BaseFragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("set_type", planItemList.get(position).getSet_type());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Null list gives zero pages, so the pager stays empty until items are loaded.
            return planItemList == null?0:planItemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return planItemList.get(position).getSet_name();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager drop and recreate pages whenever the
            // adapter is notified.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Supplies one text-only tab per item, titled with the item's set_name.
     */
    public class MyTabAdapter implements TabAdapter {

        @Override
        public int getCount() {
            return planItemList == null?0:planItemList.size();
        }

        @Override
        public int getBadge(int position) {
            // Positions run from 0 to size minus 1, so this branch never matches a shown tab and
            // every badge is 0.
            if (position == planItemList.size()) {
                return position;
            }
            return 0;
        }

        @Override
        public QTabView.TabIcon getIcon(int position) {
            // Null icon gives a tab with title only.
            return null;
        }

        @Override
        public QTabView.TabTitle getTitle(int position) {
            return new QTabView.TabTitle.Builder(PlanSettingActivity.this)
                    .setContent(planItemList.get(position).getSet_name())
                    .setTextColor(getResources().getColor(R.color.tab_layout_underline_color), Color.BLACK)
                    .build();
        }

        @Override
        public int getBackground(int position) {
            // Zero background for every tab.
            return 0;
        }

    }
}
