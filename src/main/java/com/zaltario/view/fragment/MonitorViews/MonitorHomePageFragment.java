/*
 * Hosts the monitor home screen: it puts a MonitorMainFragment into the container and sets up a
 * title bar whose right icon opens a "more" popup with three actions: create a group, sync cloud
 * groups, or manage groups. Creating a group asks for a name in a dialog and sends it to the
 * server through newBuildGroup. Network and server outcomes become message codes posted to
 * PreviewHandler, which shows toasts or tips, forces logout, or opens the group editor. Opening
 * the popup dims the current activity's window, and any dismissal restores full opacity. A static
 * listener set through setOnRefreshInterface receives each refreshView call.
 */
package com.zaltario.view.fragment.MonitorViews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.MgBuildedDialog;
import com.zaltario.view.activity.MonitorGroupEditorActivity;
import com.zaltario.view.activity.MonitorGroupsMangerActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SynchCloudGroupsActivity;
import com.zaltario.view.fragment.BaseTitleFragment;
import com.zaltario.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Implements the title bar callbacks so that createTitleObj can register this fragment as the
 * listener that receives title clicks.
 */
public class MonitorHomePageFragment extends BaseTitleFragment implements TitleBar.OnChildClickedListener,TitleBar.TitleCreator  {


    private MonitorMainFragment fragment;
    /**
     * A new PopupWindow is built on every showMoreWindow call, so this field always points to the
     * most recently opened popup.
     */
    private PopupWindow moreWindow;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment, so handleMessage runs there even when a network callback posts from another
     * thread.
     */
    private PreviewHandler mHandler = new PreviewHandler();
    /**
     * This field is static, so every instance shares one listener, and each setOnRefreshInterface
     * call replaces the previous one.
     */
    private static OnRefreshInterface refreshInterface;
    private View root;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_homepager;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        this.root = root;

        // The transaction is committed at once, so the child fragment replaces whatever
        // R.id.container held each time the widgets are initialised.
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        fragment = new MonitorMainFragment();
        transaction.replace(R.id.container, fragment);
        transaction.commit();

        // ll_top comes from the base class and is made visible here so the title area shows for
        // this page.
        ll_top.setVisibility(View.VISIBLE);

    }

    // 构建点击“更多”按钮弹出来的PopupWindows及其中相应的点击事件
    private void showMoreWindow(View parent) {
        // The popup layout is inflated with a null parent, so its size comes from the two
        // dimension resources passed to the PopupWindow below rather than from layout params.
        Context context = mContext;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_monitor_more_show, null);

        RelativeLayout btn_newbuild_group = (RelativeLayout) view.findViewById(R.id.btn_newbuild_group);
        RelativeLayout btn_synch_cloud = (RelativeLayout) view.findViewById(R.id.btn_synch_cloud);
        RelativeLayout btn_manager_group = (RelativeLayout) view.findViewById(R.id.btn_manager_group);

        // The last argument makes the popup focusable at creation time, and setFocusable below
        // sets it again.
        moreWindow = new PopupWindow(view, mContext.getResources().getDimensionPixelSize(R.dimen.h_134),
                mContext.getResources().getDimensionPixelSize(R.dimen.h_155), true);

        btn_newbuild_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog();
                moreWindow.dismiss();
            }
        });

        btn_synch_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreWindow.dismiss();
                // fin_user stays null when there is no current user or no fin info, and that leads
                // to the bind-terminal tip below.
                String fin_user = null;
                if(Constants.currentUser!=null&&Constants.currentUser.getFin_info()!=null){
                     fin_user = Constants.currentUser.getFin_info().getFin_user();
                }
                // An empty string is treated like null, so cloud sync opens only when a non-empty
                // fin_user is present.
                if (fin_user == null || fin_user.equals("")) {
                  DialogManager.getInstance().showBindTerminalTips();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SynchCloudGroupsActivity.class);
                    startActivity(intent);
                }
            }
        });

        btn_manager_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, MonitorGroupsMangerActivity.class);
                startActivity(intent);
                moreWindow.dismiss();
            }
        });

        // 设置PopupWindow是否能响应外部点击事件
        moreWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        moreWindow.setTouchable(true);
        // 设置PopupWindow是否能获取focus
        moreWindow.setFocusable(true);
        // 设置PopupWindow的背景
        moreWindow.setBackgroundDrawable(new BitmapDrawable());

        // Every close path, including the button handlers and outside touches, reaches this
        // listener, which calls dismiss() and restores window alpha to 1.
        moreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // The position is computed from the anchor and the popup content view, and is used as x
        // and y offsets together with TOP|END gravity.
        int[] location = ScreenUtils.calculatePopupPosition(parent, view);
        moreWindow.showAtLocation(parent, Gravity.TOP|Gravity.END, location[0], location[1]);
        // On API levels below N, update() is called after showing so that the settings made above
        // take effect on the popup already shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            moreWindow.update();
        }

    }

    /**
     *  弹窗消失
     */
    public void dismiss() {
        // Passing 1f undoes the 0.4f dimming that OnChildClick applies before the popup opens.
        darkenBackgroud(1f);
        moreWindow.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The value becomes the activity window's alpha through its layout params, with
     * FLAG_DIM_BEHIND added. The window background is also replaced with the alpha_color drawable
     * on every call.
     */
    public void darkenBackgroud(Float bgcolor) {
        ColorDrawable drawable = new ColorDrawable(mContext.getResources().getColor(R.color.alpha_color));
        ViewManager.getInstance().getCurrentActivity().getWindow().setBackgroundDrawable(drawable);
        WindowManager.LayoutParams lp = ViewManager.getInstance().getCurrentActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;

        ViewManager.getInstance().getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ViewManager.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
    }


    /**
     * Builds the new-group name dialog. The dialog closes only on cancel or after a name passes
     * both checks and has been handed to newBuildGroup.
     */
    private void initDialog(){

        final MgBuildedDialog builder = new MgBuildedDialog(mContext, R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("新建分组");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returning before builder.dismiss() keeps the dialog open, so the user can
                // correct the name without typing it again.
                if(builder.getContentValue().equals("")){
                    EDRApplication.getInstance().toastUtils.showToast("请输入名称");
                    return;
                }
                // The limit uses String.length(). A 16-character name passes and a 17-character
                // name is rejected with a toast.
                if(builder.getContentValue().length()>16){
                    EDRApplication.getInstance().toastUtils.showToast("超过8个汉字或者16个字符");
                    return;
                }
                newBuildGroup(builder.getContentValue());
                builder.dismiss();

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });

        // Touches outside the dialog do not close it, so it closes only through the two buttons.
        builder.setCanceledOnTouchOutside(false);
        builder.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                //设置软键盘
                InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs in onShow so the content view is already on screen when the soft keyboard
                // is requested for it.
                inputMethodManager.showSoftInput(builder.getContent(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        builder.show();
    }



    /**
     * Turns the codes posted by newBuildGroup into UI actions. msg.obj is the server Result, or
     * null for empty messages such as 0 and -8.
     */
    public class PreviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result response = (Result) msg.obj;
            switch (msg.what) {
                //系统升级中
                case 202:
                    if (response != null && response.getInfo() != null) {
                        DialogManager.getInstance().showUpgradeTips(response.getInfo());
                    }
                    break;
                // Code 0 is sent when the network is unavailable, and also when a server return
                // code matches none of the branches in onNext, because a new Message has what
                // equal to 0.
                case 0:
                    // The network error toast shows only while this fragment is resumed and
                    // NewMainActivity.mCurrentIndex is the "100" string.
                    if (MonitorHomePageFragment.this.isResume && NewMainActivity.mCurrentIndex == "100") {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorTip);
                    }
                    break;
                case -8:
                    if (MonitorHomePageFragment.this.isResume && NewMainActivity.mCurrentIndex == "100") {
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestFailedTip);
                    }
                    break;
                case -6:
                    // Only onNext posts -6, for return code "400", always with the Result
                    // attached, and its info text is passed to forceLogout.
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), response.getInfo());
                    break;
                // On a successful create, the new group is passed to MonitorGroupEditorActivity as
                // the "bean" extra.
                case -10:
                    if (response != null) {
                        OptionalGroupEntity bean = (OptionalGroupEntity) response.getData();
                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        intent.setClass(mContext, MonitorGroupEditorActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                // For return code "100", the info text is read but nothing is shown.
                case -4:
                    if (response != null) {
                        response.getInfo();
                    }
                    break;
                case -5:
                    if (response != null && response.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(response.getInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Sets the title style, the right-hand "more" icon and the title text, and registers this
     * fragment as the listener so title clicks reach OnChildClick.
     */
    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
        titleObject.mStyle = 8208;
        titleObject.mRightDrawable = getResources().getDrawable(R.drawable.ico_title_more);
        titleObject.mTitle_text = getResources().getString(R.string.monitor_home_page);
        titleObject.mListener = this;

    }

    @Override
    public void getTitle(TitleBar titleBar) {
        // The stored title bar gives OnChildClick the right icon that anchors the popup.
        mTitleBar = titleBar;
    }

    @Override
    public boolean OnChildClick(View child) {
        // Only a click whose view tag equals the right layout id opens the popup. The window is
        // dimmed to 0.4 first, and dismiss() undoes that.
        if ((int)child.getTag() ==  TitleBar.title_right_layout_id){
            darkenBackgroud(0.4f);
            showMoreWindow(mTitleBar.iv_icon_right);
        }
        // Returns false for every click, including the one that opened the popup.
        return false;
    }


    /**
     * Without a network connection, code 0 is posted and no request is made. Otherwise the server
     * outcome reaches PreviewHandler as one of the codes below.
     */
    public void newBuildGroup(String groupName) {
        boolean isOnNetWork = NetworkUtils.isNetworkAvailable(mContext);
        if (!isOnNetWork) {
            mHandler.sendEmptyMessage(0);
            return;
        }


        // The observer is passed first and the user id, token and group name follow it as request
        // arguments.
        RetrofitServiceImpl.getInstance(mContext).addInstitutionSubscribe(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> obj) {
                if(obj!=null){
                    // If obj is null, no message is posted, so the user sees nothing for that
                    // response.
                    Message msg = new Message();

                    if (obj.getReturncode().equals("0")) {
                        msg.what = -10;
                        // The shared group list is created lazily, so the first group created in a
                        // session also creates the list.
                        if (Constants.groupList == null) {
                            Constants.groupList = new ArrayList<>();
                        }

                        OptionalGroupEntity entity = obj.getData();
                        if(entity!=null){
                            Constants.groupList.add(entity);
                            // The new group is stored under the current user id, and the database
                            // manager is closed right after this single insert.
                            SqliteDataManager.getInstance(EDRApplication.getInstance().getApplicationContext()).insertGroupTitle(Constants.userId,entity);
                            SqliteDataManager.getInstance(EDRApplication.getInstance().getApplicationContext()).close();
                        }
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("202")) {
                        msg.what = 202;   //系统升级中。
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    }
                    // The Result is attached to every mapped code, so the handler can read its
                    // info or data. Example: return code "200" becomes -5 and shows the server's
                    // info text as a toast.
                    msg.obj = obj;
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request failure posts -8, which shows the request-failed toast under the
                // same resumed-and-"100" condition as code 0.
                mHandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId,Constants.userToken,groupName);



    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Each base refresh is forwarded to the shared static listener when one has been set.
        if(refreshInterface!=null){
            refreshInterface.onRefreshView();
        }
    }

    public interface OnRefreshInterface{

        void onRefreshView();
    }

    /**
     * Replaces the single static listener for all instances. Passing null stops the forwarding in
     * refreshView.
     */
    public static void setOnRefreshInterface(OnRefreshInterface onRefreshInterface){
        refreshInterface = onRefreshInterface;
    }

}
