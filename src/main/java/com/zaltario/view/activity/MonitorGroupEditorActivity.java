/*
 * Runs the editor screen for one group, which arrives in the launching intent under "bean". The
 * screen binds its layout and passes the group, the binding and mHandler to a view model. The view
 * model's results come back as message codes that mHandler turns into list, label, switch and
 * database updates. Name and remark edits are saved when a touch lands outside the focused field,
 * and only if they differ from the values recorded when the screen opened or when an update was
 * last confirmed. Other screens (member search, member checking, plan selection, picture clipping)
 * are started for results, and onActivityResult reloads data or uploads a clipped picture.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.MonitorNewsBean;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityMonitorOptionalEditorBinding;
import com.zaltario.adapter.BlankTipAdapter;
import com.zaltario.adapter.MonitorSearchAdapter;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Bimp;
import com.zaltario.utils.Constants;
import com.zaltario.utils.NotificationsUtils;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.clip.ClipPictureActivity;
import com.zaltario.viewmodel.MonitorEditorOpitonalViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonitorGroupEditorActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private RecyclerView recyclerView;
    private EditText groupName, remarkers;
    private ImageView groupName_status_icon, groupHead;
    private TextView monitorNums, selected_plan_name;
    private LinearLayout add_institution, selecting_push_plan;
    private RelativeLayout layout_tupian;
    private TitleBar mTitleBar;
    /**
     * Group being edited. It is read from the intent, replaced in onResume by the stored copy when
     * one exists, and changed in place by handler results. init and most handlers call methods on
     * it directly, so the screen needs the extra to be present.
     */
    private OptionalGroupEntity paramGroupEntity = null;
    private MonitorEditorOpitonalViewModel.MonitorEditorOptionalAdapter mAdapter = null;
    /**
     * True only between onResume and onPause; handler toasts are shown only while it is set.
     */
    private boolean isResume = false;
    private ActivityMonitorOptionalEditorBinding binding;
    private MonitorEditorOpitonalViewModel viewModel;
    private LinearLayout layout_bottom = null;
    private TextView btn_delGroup = null;
    /**
     * Baseline that saveDataOnloseCursor compares the typed name against. It is set in init and
     * refreshed when an update is confirmed with code -2; orginalGroupRemarker below plays the
     * same role for the remark.
     */
    private String orginalGroupName = null;
    private String orginalGroupRemarker = null;
    private RelativeLayout layout_checkitem = null;
    private SlideSwitch group_push_swith;
    private MonitorListView blanktip_RecyclerView;
    private BlankTipAdapter mBlankTipAdapter;
    private RelativeLayout layout_content;
    /**
     * Static reference to the most recently created instance. onClick uses it as the intent
     * context, and onDestroy clears it only if it still points at the instance being destroyed, so
     * a newer instance keeps its reference.
     */
    public static BaseActivity activity;

    @Override
protected int getLayoutView() {
        return R.layout.activity_monitor_optional_editor;
    }

    @Override
protected void onCreateBinding() {
        // Pan mode moves the window up to keep the focused input visible instead of resizing the
        // layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read before the view model is built, because the view model constructor receives the
        // group.
        paramGroupEntity = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        recyclerView = binding.optionalRecyclerView;
        mTitleBar = binding.titleBar;
        blanktip_RecyclerView = binding.blankTipList;
        blanktip_RecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The empty-state list opens member search only in tip type 3, which the handler
                // sets when the member list came back null or empty. Request code 0 makes
                // onActivityResult reload on return.
                if (mBlankTipAdapter != null) if (mBlankTipAdapter.getType() == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", paramGroupEntity);
                    intent.setClass(context, MonitorSearchActivity.class);
                    startActivityForResult(intent, 0);

                }
            }
        });

        layout_content = binding.contentLayout;
        mTitleBar.initTitle(this, this);
        // The view model gets mHandler, which is already built by the field initializer at this
        // point; every asynchronous outcome returns through it as a msg.what code.
        viewModel = new MonitorEditorOpitonalViewModel(this, binding, mHandler, paramGroupEntity);
        binding.setViewModel(viewModel);
        layout_checkitem = binding.checkItemLayout;
        // init needs binding and viewModel (it fetches the adapter from viewModel). setListener
        // registers for events, and loadGroupItems runs last so the adapter is attached before its
        // -9 result arrives.
        init();
        initPop();
        setListener();
        viewModel.loadGroupItems(paramGroupEntity);
        // Assigned after setup; onClick reads this field when it builds intents.
        activity = this;
    }

    /**
     * Cursor visibility marks which field was being edited: the touch listeners set in init turn
     * it on, and this method turns it off after saving. Example: the screen opens with name "A",
     * the user types "B" and taps outside, so updateGroupName is sent; the baseline stays "A"
     * until code -2 arrives.
     */
    public void saveDataOnloseCursor() {
        if (groupName.isCursorVisible()) {
            // An empty name is not stored or sent, so clearing the field and tapping away keeps
            // the previous name on the entity.
            if (!groupName.getText().toString().equals("") && groupName.getText().toString() != null) {
                paramGroupEntity.setGroupName(groupName.getText().toString());
                if (!groupName.getText().toString().equals(orginalGroupName)) {
                    // A changed name goes through updateGroupName, while a changed remark goes
                    // through updateGroup.
                    viewModel.updateGroupName(paramGroupEntity);
                }
            }
            groupName.setCursorVisible(false);
        }
        if (remarkers.isCursorVisible()) {
            // getText().toString() yields a String, so this branch is entered even for an emptied
            // remark, and an empty remark that differs from the baseline is sent.
            if (remarkers.getText().toString() != null) {
                paramGroupEntity.setGroupMark(remarkers.getText().toString());
                if (!remarkers.getText().toString().equals(orginalGroupRemarker)) {
                    viewModel.updateGroup(paramGroupEntity);
                }

            }
            remarkers.setCursorVisible(false);
        }

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(groupName.getWindowToken(), 0);
    }

    protected void init() {
        groupName = binding.groupNameInput;
        groupName_status_icon = binding.groupNameStatusIcon;
        groupName_status_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The clear icon only empties the text. As saveDataOnloseCursor skips empty names,
                // nothing is sent until a new name is typed.
                groupName.setText("");
            }
        });


        groupName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Name length is limited by the filter from Functions.getLengthFilter.
        groupName.setFilters(new InputFilter[]{Functions.getLengthFilter()});


        groupHead = binding.pictureIcon;
        layout_tupian = binding.pictureLayout;
        layout_tupian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dims the window to half alpha while the picture popup is shown, anchored to the
                // bottom of the root view.
                backgroundAlpha(0.5f);

                popupWindow.showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);

            }
        });

        remarkers = binding.remarkInput;

        groupName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                groupName.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch normally after the
                // cursor is made visible.
                return false;
            }
        });


        monitorNums = binding.objectsNumText;


        if (paramGroupEntity != null) {
            orginalGroupName = paramGroupEntity.getGroupName();
            orginalGroupRemarker = paramGroupEntity.getGroupMark();
            groupName.setText(paramGroupEntity.getGroupName());
            // Puts the cursor after the last character of the loaded name.
            groupName.setSelection(groupName.getText().toString().length());
            remarkers.setText(paramGroupEntity.getGroupMark());
            // Member count label: for a total of 5 it ends in "(5)". Code -1 rewrites it after a
            // re-query.
            monitorNums.setText("组合成员(" + paramGroupEntity.getTotal() + ")");
            setImage(paramGroupEntity.getGroupHeadPhotoUrl());
        }


        add_institution = binding.addInstitutionLayout;

        // Cloud-type groups hide the add-members row and make the remark non-focusable. They also
        // never get the remark touch listener, so the remark cursor never becomes visible and
        // saveDataOnloseCursor never sends a remark for them.
        if (paramGroupEntity.getGroupType().equals(Constants.groupTypeCloud)) {
            add_institution.setVisibility(View.GONE);
            remarkers.setFocusable(false);
            remarkers.setFocusableInTouchMode(false);
        } else {
            remarkers.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    remarkers.setCursorVisible(true);
                    return false;
                }
            });
        }

        layout_bottom = binding.bottomLayout;
        layout_bottom.setOnClickListener(this);
        btn_delGroup = binding.deleteGroupButton;
        // Only the label changes for cloud groups; clicking the bottom layout still opens the same
        // confirmation dialog.
        if (paramGroupEntity.getGroupType().equals(Constants.groupTypeCloud)) {
            btn_delGroup.setText("取消同步");
        }


        selected_plan_name = binding.selectedPlanNameText;
        group_push_swith = binding.groupPushSwitch;
        selecting_push_plan = binding.selectingPushPlanLayout;
        mBlankTipAdapter = new BlankTipAdapter(context);
        blanktip_RecyclerView.setAdapter(mBlankTipAdapter);
        blanktip_RecyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        blanktip_RecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        blanktip_RecyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        blanktip_RecyclerView.setPullRefreshEnabled(false);
        blanktip_RecyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        blanktip_RecyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        blanktip_RecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // One empty bean gives the empty-state list a row in which to draw its tip.
        mBlankTipAdapter.addData(new MonitorNewsBean());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The member adapter comes from the view model. The click listener asks
        // viewModel.getAdapter again at click time and delegates to that adapter's
        // handleItemClick.
        mAdapter = viewModel.getAdapter(paramGroupEntity);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new MonitorSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MonitorEditorOpitonalViewModel.MonitorEditorOptionalAdapter adapter = viewModel.getAdapter(paramGroupEntity);
                adapter.handleItemClick(position);
            }
        });
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Registers on the default EventBus. onDestroy unregisters, so this must run once per created
     * instance.
     */
    public void setListener() {

        layout_checkitem.setOnClickListener(this);
        add_institution.setOnClickListener(this);
        selecting_push_plan.setOnClickListener(this);
        group_push_swith.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch ss) {
                // Turning the switch on sends status "1" only when system notifications are
                // enabled. Otherwise it opens the notification settings without sending anything,
                // and updateSwitchState corrects the switch on the next resume.
                mSystemSwitchIsOpen = NotificationsUtils.isNotificationEnabled(MonitorGroupEditorActivity.this);
                if (mSystemSwitchIsOpen) {
                    viewModel.setGroupStatus(paramGroupEntity.getGroupId(), "1");
                } else {
                    NotificationsUtils.openNotificationSettings(MonitorGroupEditorActivity.this);
                }
            }

            @Override
            public void toggleToOff(SlideSwitch ss) {
                // Turning it off always sends "0"; success arrives as code 3.
                viewModel.setGroupStatus(paramGroupEntity.getGroupId(), "0");

            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Result of the most recent system notification check.
     */
    private boolean mSystemSwitchIsOpen;

    /**
     * The switch shows the stored group flag, not the system setting. Push "1" gives an opened
     * switch in both branches, but with system notifications off it is also recoloured with the
     * gray and slide-switch colours; any other flag value closes it.
     */
    private void updateSwitchState() {
        mSystemSwitchIsOpen = NotificationsUtils.isNotificationEnabled(MonitorGroupEditorActivity.this);
        if (mSystemSwitchIsOpen) {
            if (paramGroupEntity != null && paramGroupEntity.getGroupPush().equals("1")) {
                group_push_swith.setOpened(true);
            } else {
                group_push_swith.setOpened(false);
            }
        } else {
            if (paramGroupEntity != null && paramGroupEntity.getGroupPush().equals("1")) {

                group_push_swith.setOpened(true);
                group_push_swith.setColor(getResources().getColor(R.color.color_switch_open_gray), getResources().getColor(R.color.color_slide_switch_open));
            } else {
                group_push_swith.setOpened(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Reloads the group by id and current user from the local database on every resume, so
        // changes made on child screens (for example the plan) show here; a missing row keeps the
        // current entity.
        OptionalGroupEntity bean = SqliteDataManager.getInstance(this).getGroupBySubId(paramGroupEntity.getGroupId(), Constants.userId);
        SqliteDataManager.getInstance(this).close();
        if (bean != null) {
            paramGroupEntity = bean;
        }
        if (null != paramGroupEntity) {
            selected_plan_name.setText(paramGroupEntity.getPlanname());
        }
        updateSwitchState();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only clears the static reference if no newer instance has replaced it.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * 1001 is used both as the request code and as the result code expected back from the plan
     * selection screen.
     */
    private int REQUESTCODE_SELECTING_PLAN = 1001;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message is cast to Result first. Codes that read hmResult without a check rely
            // on the view model always attaching one.
            Result hmResult = (Result) msg.obj;
            switch (msg.what) {
                case -11:
                    // -11 only shows the removal tips dialog.
                    DialogManager.getInstance().showRemoveCombinationTips();
                    break;
                case -9:
                    // -9 carries the member list. The adapter is cleared first; a non-null list,
                    // even an empty one, shows the content area, while null switches to the type 3
                    // empty tip that links to search.
                    ArrayList list = (ArrayList) hmResult.getData();
                    mAdapter.clearItems();
                    if (list != null) {
                        layout_content.setVisibility(View.VISIBLE);
                        blanktip_RecyclerView.setVisibility(View.GONE);
                        mAdapter.setItems(list);
                        mAdapter.notifyDataSetChanged();
                    } else {

                        layout_content.setVisibility(View.GONE);
                        blanktip_RecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(3);

                    }

                    break;
                case -8:
                    if (isResume) {
                        // -8 shows a fixed failure text, only while resumed.
                        EDRApplication.getInstance().toastUtils.showToast(Constants.operationFailedTip);
                    }
                    break;
                case -6:
                    if (null != hmResult) {
                        // -6 forces a logout, passing the server info, only when a Result is
                        // attached.
                        EdrDataManger.getInstance().forceLogout(context, hmResult.getInfo());
                    }
                    break;
                case -5:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(hmResult.getInfo());
                    }
                    break;
                case -4:
                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(hmResult.getInfo());
                    }
                    // -4 shows the server info, then chooses the view from the items already in
                    // the adapter: none gives the type 3 tip, otherwise the content stays visible.
                    if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
                        blanktip_RecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(3);
                        layout_content.setVisibility(View.GONE);
                    } else {
                        blanktip_RecyclerView.setVisibility(View.GONE);
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    break;

                case -3:
                    // -3 confirms deletion: the local row goes away, and result code 200 with
                    // "isdelete" true is returned before finishing.
                    SqliteDataManager.getInstance(context).deleteGroup(paramGroupEntity.getGroupId(), Constants.userId);
                    SqliteDataManager.getInstance(context).close();
                    Intent intent1 = new Intent();
                    intent1.putExtra("isdelete", true);
                    setResult(200, intent1);
                    finish();

                    break;
                case -2:

                    // -2 confirms a name or remark update. The matching entry in the shared
                    // Constants.optionalGroups list, found by group id, gets the new values; the
                    // baselines are refreshed only when a match exists.
                    for (int i = 0; i < Constants.optionalGroups.size(); i++) {
                        if (Constants.optionalGroups.get(i).getGroupId().equals
                                (paramGroupEntity.getGroupId())) {
                            orginalGroupName = paramGroupEntity.getGroupName();
                            orginalGroupRemarker = paramGroupEntity.getGroupMark();
                            Constants.optionalGroups.get(i).setGroupName(paramGroupEntity.getGroupName());
                            Constants.optionalGroups.get(i).setGroupMark(paramGroupEntity.getGroupMark());


                        }

                    }

                    break;
                case -1:

                    // -1 is the re-query result; only its total is copied, and it updates the
                    // member count label.
                    OptionalGroupEntity bean = (OptionalGroupEntity) hmResult.getData();
                    if (bean != null) {
                        paramGroupEntity.setTotal(bean.getTotal());
                        monitorNums.setText("组合成员(" + paramGroupEntity.getTotal() + ")");
                    }
                    break;
                case 0:
                    // 0 is a load failure. The type 1 tip replaces the content only when no
                    // members are loaded yet, so an existing list stays on screen.
                    if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
                        blanktip_RecyclerView.setVisibility(View.VISIBLE);
                        mBlankTipAdapter.setType(1);
                        layout_content.setVisibility(View.GONE);
                    }

                    if (isResume) {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.loadFailedTip);
                    }

                    break;
                case 1:
                    // 1 confirms the picture upload. The returned group is stored locally, then
                    // the bitmap kept by setPicToView is shown as the head image.
                    if (hmResult != null && null != hmResult.getData()) {
                        SqliteDataManager.getInstance(context).updateGroup((OptionalGroupEntity) hmResult.getData(), Constants.userId);
                        SqliteDataManager.getInstance(MonitorGroupEditorActivity.this).close();
                    }
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    groupHead.setImageDrawable(new BitmapDrawable(bitmap));
                    break;
                case 2:

                    // 2 and 3 confirm push on and off: the flag is set, stored per user, and the
                    // switch is redrawn from it.
                    paramGroupEntity.setGroupPush("1");
                    SqliteDataManager.getInstance(MonitorGroupEditorActivity.this).updateGroupPushStatus(Constants.userId, paramGroupEntity);
                    SqliteDataManager.getInstance(MonitorGroupEditorActivity.this).close();
                    updateSwitchState();
                    break;
                case 3:
                    paramGroupEntity.setGroupPush("0");
                    SqliteDataManager.getInstance(MonitorGroupEditorActivity.this).updateGroupPushStatus(Constants.userId, paramGroupEntity);
                    SqliteDataManager.getInstance(MonitorGroupEditorActivity.this).close();
                    updateSwitchState();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    @Override
    public void createTitleObj(Context mContext, TitleBar.TitleObject mTitleObject) {
        // The remaining fields set the back icon on the left, the group activity icon on the
        // right, the editor title, and this activity as click listener.
        mTitleObject.mStyle = 8212;
        mTitleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        mTitleObject.mRightDrawable = getResources().getDrawable(R.drawable.ico_title_zuhedongtai);
        mTitleObject.mTitle_text = getString(R.string.editor_optinal);
        mTitleObject.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        mTitleBar = titleBar;
    }

    /**
     * Left button returns result 200 with no data and finishes. Right button unwinds to the main
     * activity, switches its tab to "200" when it exists, then opens the group detail screen with
     * the current group. The method returns false in both cases.
     */
    @Override
    public boolean OnChildClick(View v) {
        switch ((Integer) v.getTag()) {
            case TitleBar.title_left_layout_id:
                setResult(200, null);
                finish();
                break;
            case TitleBar.title_right_layout_id:

                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity().changeTab("200");
                }

                Intent intent = new Intent();
                intent.setClass(this, GroupDetailActivity.class);
                intent.putExtra("bean", paramGroupEntity);
                startActivity(intent);

                break;
        }
        return false;
    }


    /**
     * 绑定之后解绑，关闭编辑页面
     */
    @Subscribe

    public void onEventMainThread(TerminalBindStatusChangedEvent
                                          event) {
        // Reacts only to the unbound status, and only for cloud-type groups, which are sent back
        // to the main activity's tab "200"; local groups stay on this screen.
        if (Constants.bindStatusUnbound.equals(event.getBindStatus())) {
            if (paramGroupEntity.getGroupType().equals(Constants.groupTypeCloud)) {

                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity().changeTab("200");
                }
            }
        }
    }


    private void setImage(String headurl) {

        // The prefix from StringUtils.trimPathTail for the current base URL is joined to the
        // relative path returned with the group.
        String headUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, headurl) + headurl;

        // Glide decodes the image as a Bitmap and the target sets it on the head view once it is
        // ready.
        Glide.with(this).load(headUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                groupHead.setImageBitmap(resource);
            }
        });
    }

    /**
     * Member search and local member checking use request code 0, so a return with result 1, 4 or
     * 5 re-queries the group and reloads its members. Cloud member checking is started without a
     * result.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_institution) {
            Intent intent = new Intent();
            intent.putExtra("bean", paramGroupEntity);
            intent.setClass(this, MonitorSearchActivity.class);
            startActivityForResult(intent, 0);
        } else if (id == R.id.layout_bottom) {
            initTipDialog();
        } else if (id == R.id.layout_checkitem) {
            Intent intent = new Intent();
            intent.putExtra("bean", paramGroupEntity);
            if (paramGroupEntity.getGroupType().equals(Constants.groupTypeLocal)) {
                intent.setClass(MonitorGroupEditorActivity.activity, LocalGroupItemsCheckingActivity.class);
                startActivityForResult(intent, 0);
            } else {
                intent.setClass(MonitorGroupEditorActivity.activity, SynCloudGroupItemsCheckingActivity.class);
                startActivity(intent);

            }
        } else if (id == R.id.selecting_push_plan) {
            Intent intent = new Intent();
            intent.putExtra("bean", paramGroupEntity);
            intent.setClass(this, PlanSelectingActivity.class);
            startActivityForResult(intent, REQUESTCODE_SELECTING_PLAN);
        }

    }

    @Override
    protected void onPause() {
        isResume = false;
        super.onPause();
    }

    /**
     * Confirmation dialog for deleting the group; "yes" calls viewModel.deleteGroup, whose success
     * arrives as code -3, and "no" only dismisses.
     */
    public void initTipDialog() {
        final TipsDialog builder = new TipsDialog(this, R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("提示");

        builder.setContent("是否确认要删除此组合");
        builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                viewModel.deleteGroup(paramGroupEntity);
                builder.dismiss();
            }
        });
        builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                builder.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 200 and finishes, then the key is still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(200, null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each ACTION_DOWN, when isShouldHideInput approves the touch against the focused view,
        // the keyboard is hidden and pending edits are saved before the touch is dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager inputmanger = null;
                inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputmanger != null)
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                saveDataOnloseCursor();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent, which only defers to
        // the base class.
        if (this.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Latest clipped picture. setPicToView sets it before uploading, and handler code 1 displays
     * it.
     */
    public Bitmap bitmap = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 with result 4, 5 or 1 re-queries the group (arriving as -1) and reloads
        // its members (arriving as -9).
        if (requestCode == 0 && (resultCode == 4 || resultCode == 5 || resultCode == 1)) {
            viewModel.queryGroup(mHandler, paramGroupEntity.getGroupId(), "0");
            viewModel.loadGroupItems(paramGroupEntity);
        }

        switch (requestCode) {
            case 0:
                // Request code 0 is shared with member search and member checking: any such result
                // that carries data also opens the clip screen in "selectPicture" mode with the
                // returned path and URI.
                if (data != null) {
                    Intent intent1 = new Intent(this, ClipPictureActivity.class);
                    intent1.putExtra("type", "selectPicture");
                    intent1.putExtra("path", data.getStringExtra("path"));
                    intent1.setData(data.getData());
                    startActivityForResult(intent1, 2);

                }
                break;
            case 1:
                // Result code 0 returns early here, which also skips the base onActivityResult
                // call at the end.
                if (resultCode == 0) {
                    return;
                }
                Intent intent2 = new Intent(this, ClipPictureActivity.class);
                intent2.putExtra("type", "takePicture");
                startActivityForResult(intent2, 2);
                break;
            case 2:
                if (data != null) {
                    // The clip screen returns the picture as bytes under "bitmap"; they are
                    // decoded and passed to setPicToView.
                    byte[] bytes = data.getByteArrayExtra("bitmap");
                    if (bytes != null) {
                        Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        setPicToView(photo);
                    }

                }
                break;
            default:
                break;
        }
        // Only the plan label is updated here; onResume then reloads the whole group from the
        // database.
        if (requestCode == REQUESTCODE_SELECTING_PLAN && resultCode == REQUESTCODE_SELECTING_PLAN) {
            if (data != null) {

                PushPlanEntity bean = (PushPlanEntity) data.getSerializableExtra("bean");
                if (null != bean) {
                    selected_plan_name.setText(bean.getPlanname());

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The bitmap is kept before uploading so code 1 can show it. If compressBitmap throws an
     * IOException, it is only printed and nothing is uploaded.
     */
    private void setPicToView(Bitmap photo) {
        bitmap = photo;

        try {
            viewModel.uploadGroupImage(paramGroupEntity.getGroupId(), Constants.userId, Bimp.compressBitmap(photo));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
