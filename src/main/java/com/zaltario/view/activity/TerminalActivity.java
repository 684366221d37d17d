/*
 * Shows the terminal account bound to the current user, taken from Constants.currentUser's fin
 * info, and loads an embedded binding page whose URL carries the user id and token. The delete
 * button opens a confirm dialog that passes the account name to TerminalViewModel.updateLevelInfo.
 * The view model is built with mhandler; on code -1 that handler clears the stored optional
 * groups, opens TerminalBindingActivity and finishes this screen. Other buttons open the
 * cloud-group sync screen, or intro and help pages in HtmlWebViewActivity given a param URL and a
 * title. EventBus registration in onCreateBinding lets a delete TerminalBindStatusChangedEvent
 * send the app back to the main activity, and onDestroy unregisters.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.TimeUtils;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityTerminalBinding;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.viewmodel.TerminalViewModel;
import com.zaltario.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TerminalActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private TitleBar mTitleBar;
    private TextView terminal_account, account_type, btn_deletebinding, syn_groups;
    private ActivityTerminalBinding binding;
    private TerminalViewModel viewModel;
    private RelativeLayout layout_introducing;
    private WebView webView;

    /**
     * True between onResume and onPause; mhandler shows most of its toasts only while this is
     * true.
     */
    private boolean isResume = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_terminal;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        // Registration comes after init, so the views and view model already exist when any event
        // arrives.
        EventBus.getDefault().register(this);
    }

    protected void init() {
        viewModel = new TerminalViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);
        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);
        terminal_account = binding.termialAccount;
        account_type = binding.accountType;
        btn_deletebinding = binding.deleteBinding;
        syn_groups = binding.synGroups;
        layout_introducing = binding.layoutIntroducing;
        // Nothing is filled without a current user and fin info. Missing account or type values
        // become empty text rather than null.
        if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
            UserEntityNew.FinInfo finInfo = Constants.currentUser.getFin_info();
            terminal_account.setText(!TextUtils.isEmpty(finInfo.getFin_user()) ? finInfo.getFin_user() : "");
            account_type.setText(!TextUtils.isEmpty(finInfo.getFin_type()) ? finInfo.getFin_type() : "");
            String enddt = finInfo.getFin_enddt();
            // The end stamp is converted from yyyyMMddHHmmss to yyyy.MM.dd and appended in
            // parentheses, so a type T with a 14-digit end stamp reads as T(year.month.day).
            if (!TextUtils.isEmpty(enddt)) {
                String sDate = TimeUtils.convertDateFormat(enddt, "yyyyMMddHHmmss", "yyyy.MM.dd");
                account_type.append("(");
                account_type.append(sDate);
                account_type.append(")");
            }
        }
        syn_groups.setOnClickListener(this);
        btn_deletebinding.setOnClickListener(this);
        layout_introducing.setOnClickListener(this);
        webView = binding.webView;
        configWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void configWebView() {
        // JavaScript is enabled for the binding page. Mixed HTTP content is blocked from Lollipop
        // on, the first API level that has setMixedContentMode.
        webView.getSettings().setJavaScriptEnabled(true);//js可用
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.requestFocus();
        // Cache and history are wiped before loading, so each open fetches the page again and back
        // navigation has no earlier pages.
        webView.clearCache(true);
        webView.clearHistory();
        StringBuffer sb = new StringBuffer();
        // The URL is built from the base after trimPathTail, then the bind page path, then the raw
        // user id, then &token= and the user token. No separator is added between the page path
        // and the user id.
        sb.append(StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.bindAccountPage));
        sb.append(Constants.bindAccountPage);
        sb.append(Constants.userId);
        sb.append("&token=");
        sb.append(Constants.userToken);
        webView.loadUrl(sb.toString());
        webView.setWebViewClient(new MyWebViewClient("绑定终端账号"));
        // Remote WebView debugging is switched on only when the application's isDebug flag is set.
        if (EDRApplication.getInstance().isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deletebinding) {
            initDialogForDelete();
        } else if (id == R.id.syn_groups) {
            Intent i0 = new Intent();
            i0.setClass(this, SynchCloudGroupsActivity.class);
            startActivity(i0);
        } else if (id == R.id.layout_introducing) {
            // The intro URL is the plain base URL plus the intro path, without trimPathTail, user
            // id or token. It is passed as the param extra with a fixed title.
            Intent intent = new Intent(this, HtmlWebViewActivity.class);
            StringBuffer sb = new StringBuffer();
            sb.append(Constants.currentBaseUrl);
            sb.append(Constants.terminalIntroPage);
            intent.putExtra("param", sb.toString());
            intent.putExtra("title", "PC终端是什么？");
            startActivity(intent);
        }
    }

    /**
     * Builds the unbind confirmation. The positive button calls updateLevelInfo only when a
     * non-empty fin user exists, and both buttons dismiss the dialog.
     */
    private void initDialogForDelete() {
        final TipsDialog builder = new TipsDialog(this, R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("删除提示");
        builder.setContent(getResources().getString(R.string.delete_binding_tip));
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
                            String finUser = Constants.currentUser.getFin_info().getFin_user();

                            if (finUser != null && !TextUtils.isEmpty(finUser)) {
                                viewModel.updateLevelInfo(finUser);
                            }
                        }


                        builder.dismiss();

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * Handles messages sent to it by msg.what. -1 shows the info, clears the optional groups
     * stored for userId and replaces this screen with TerminalBindingActivity. -4 and -5 only
     * toast the info. -6 forces logout. -8 toasts a timeout.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case -1:
                    // The toasts for -1, -4 and -5 need both the foreground flag and non-null
                    // info, while the -8 toast appears even in the background.
                    if (isResume && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    //清空持久化中的自选股
                    EdrDataManger.getInstance().clearOptionalGroups(context, Constants.userId);
                    // finish after startActivity takes this screen off the back stack, so back
                    // from the binding screen does not return here.
                    Intent intent = new Intent();
                    intent.setClass(TerminalActivity.this, TerminalBindingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case -5:
                    if (isResume && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case -4:
                    if (isResume && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case -6:
                    EdrDataManger.getInstance().forceLogout(context, result.getInfo());
                    break;
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
            }

        }
    };


    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent event) {
        String bindStatus = event.getBindStatus();
        // A null bindStatus is ignored. On delete, the app returns to the main tab and switches to
        // tab "200" only if that activity exists.
        if (Constants.finDeleteAction.equals(bindStatus)) {//删除绑定
            ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
            if (ViewManager.getInstance().getMainActivity() != null) {
                ViewManager.getInstance().getMainActivity().changeTab("200");
            }
        }
    }


    /**
     * 标题栏
     */
    @Override
    public void createTitleObj(Context mContext, TitleBar.TitleObject title) {
        // The title shows a back icon on the left and a help icon on the right; taps on either
        // reach OnChildClick through mListener.
        title.mStyle = 8212;
        title.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        title.mRightDrawable = getResources().getDrawable(R.drawable.ico_help);
        title.mTitle_text = "绑定终端账号";
        title.mListener = this;
    }

    @Override
    public void getTitle(TitleBar title) {
        // Keeps the title bar handed back, replacing the one init took from the binding.
        this.mTitleBar = title;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Each title child carries its layout id as an Integer tag, which the switch matches
        // against the TitleBar constants.
        int iden = (int) view.getTag();
        switch (iden) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
            case TitleBar.title_right_layout_id:
                Intent intent = new Intent(this, HtmlWebViewActivity.class);
                // The help URL follows the bind URL's pattern and adds an &nickname= part. When no
                // basic info exists, nickname stays null and StringBuffer appends the text null.
                String nickname = null;
                if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
                    nickname = Constants.currentUser.getBasic_info().getNickname();
                }
                StringBuffer sb = new StringBuffer();
                sb.append(StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.helpPage));
                sb.append(Constants.helpPage);
                sb.append(Constants.userId);
                sb.append("&token=");
                sb.append(Constants.userToken);
                sb.append("&nickname=");
                sb.append(nickname);
                intent.putExtra("param", sb.toString());
                intent.putExtra("title", "帮助中心");
                startActivity(intent);
                break;


        }
        return false;
    }
}
