/*
 * Binds a terminal account to the signed-in user: the screen shows an account page in a WebView
 * plus two input fields, hashes the password with MD5 and passes the account and hash to the view
 * model. The view model reports back through mhandler, whose message code picks the outcome: open
 * the terminal screen, force a logout, offer a forced bind in a dialog, or show a toast. isResume,
 * kept by onResume and onPause, keeps the dialog and the info toasts from appearing while the
 * screen is paused. init must run after the binding is set, because it reads every view from it.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.MD5Util;
import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityTerminalBindingBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.viewmodel.TerminalBindingViewModel;
import com.zaltario.widget.TitleBar;

/**
 * 终端账号绑定页面
 */

public class TerminalBindingActivity extends BaseActivity implements View.OnClickListener,
    TitleBar.OnChildClickedListener,TitleBar.TitleCreator{

  private ActivityTerminalBindingBinding binding;
  private TitleBar mTitleBar;
  private TextView binding_blue;
  private EditText terminal_account;
  private EditText terminal_password;
  private RelativeLayout layout_introducing;
  private WebView webView;

  //页面是否处于前台
  private boolean isResume = false;

  /**
   * Holds the latest MD5 hash of the password. Both the bind button and the forced-bind dialog
   * write it before each request.
   */
  private String pw;

  private  TerminalBindingViewModel viewModel;

  @Override
  protected int getLayoutView() {
    return R.layout.activity_terminal_binding;
  }

  @Override
  protected void onCreateBinding() {
    binding = DataBindingUtil.setContentView(this, getLayoutView());
    init();
  }

  /**
   * Receives the view model's bind results; msg.what selects the action and msg.obj carries a
   * Result.
   */
  private Handler mhandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Cases -6, -4, 0 and -5 read this Result, while -1 and -8 ignore it.
      Result result = (Result) msg.obj;

      switch (msg.what) {

        case -1: //绑定用户成功之后同步网页
          Intent intent = new Intent();
          intent.setClass(TerminalBindingActivity.this, TerminalActivity.class);
          startActivity(intent);
          // Finishing removes the binding screen, so Back from the terminal screen does not return
          // here.
          finish();
          break;

        case -6: //退出登录

          EdrDataManger.getInstance().forceLogout(context, result.getInfo());

          break;
        case -4: //强制绑定用户弹框通知

          // A forced-bind offer that arrives while the screen is paused is dropped, not queued.
          if (isResume && result.getInfo() != null) {

            initTipDialog(result.getInfo());
          }
          break;

        case 0:

          if (isResume && result.getInfo() != null) {

            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
          }
          break;

        case -5:

          if (isResume && result.getInfo() != null) {

            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
          }
          break;

        case -8:

          // A timeout always shows the fixed request-timeout text rather than any server message.
          EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
          break;
      }
    }
  };

  /**
   * 初始化控件
   */
  protected void init() {

    // Handing mhandler to the view model is the only route by which bind results reach
    // handleMessage.
    viewModel = new TerminalBindingViewModel(this, binding, mhandler);
    binding.setViewModel(viewModel);

    mTitleBar = binding.navTitleBar;
    mTitleBar.initTitle(this, this);

    terminal_account = binding.termialAccount;
    terminal_password = binding.termialPassword;
    binding_blue = binding.bindingBlue;
    layout_introducing = binding.layoutIntroducing;

    binding_blue.setOnClickListener(this);
    layout_introducing.setOnClickListener(this);

    webView =binding.webView;

    webView.getSettings().setJavaScriptEnabled(true);
    webView.requestFocus();

    // The user id is appended directly after bindAccountPage, and the token follows as a query
    // parameter.
    webView.loadUrl(Constants.currentBaseUrl + Constants.bindAccountPage
        + Constants.userId
        + "&token=" + Constants.userToken);

    webView.setWebViewClient(new MyWebViewClient("账号绑定"));

    //打开WebView调试模式
    if(EDRApplication.getInstance().isDebug) {
      // Remote inspection of WebView content is enabled only when the application runs in debug
      // mode.
      WebView.setWebContentsDebuggingEnabled(true);//调试模式
    }

  }

  @Override protected void onResume() {
    super.onResume();

    isResume = true;
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override protected void onPause() {
    super.onPause();

    isResume = false;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.binding_blue) { //绑定操作

        // Checks run in order (network, account, password), and only the first failure is shown.
        // Emptiness is tested on the raw text, while the values sent are trimmed.
        if (!NetworkUtils.isNetworkConnected(context)) {

          EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
        } else if (terminal_account.getText().toString().equals("")) {

          EDRApplication.getInstance().toastUtils.showToast("请输入终端账号");
        } else if (terminal_password.getText().toString().equals("")) {
          EDRApplication.getInstance().toastUtils.showToast("请输入密码");
        } else {

            pw = MD5Util.encrypt(terminal_password.getText().toString().trim());

          // A null third argument requests an ordinary bind. The dialog passes "1" for a forced
          // one.
          viewModel.bindTerminal(terminal_account.getText().toString().trim(), pw, null);

        }

    } else if (id == R.id.layout_introducing) {

        Intent intent_introducing = new Intent(this, HtmlWebViewActivity.class);
        intent_introducing.putExtra("param",
            Constants.currentBaseUrl + Constants.terminalIntroPage);
        intent_introducing.putExtra("title", "PC终端是什么？");
        startActivity(intent_introducing);

    }
  }

  @Override public void createTitleObj(Context context, TitleBar.TitleObject obj) {
    //标题栏样式
    obj.mStyle = 8212;
    obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
    obj.mRightDrawable = getResources().getDrawable(R.drawable.ico_help);

    obj.mTitle_text = "账号绑定";
    // Setting the listener to this routes clicks on both title bar sides to OnChildClick.
    obj.mListener = this;
  }

  @Override public void getTitle(TitleBar titlebar) {
    mTitleBar = titlebar;
  }

  @Override public boolean OnChildClick(View v) {
    Intent intent = null;
    // Each title bar child carries its layout id as its tag, which selects the action below.
    int type = (int) v.getTag();
    switch (type) {
      case TitleBar.title_left_layout_id:
        finish();
        break;
      case TitleBar.title_right_layout_id:
        intent = new Intent(this, HtmlWebViewActivity.class);
        String nickname = null;
        if (Constants.currentUser != null
            && Constants.currentUser.getBasic_info() != null) {
          nickname = Constants.currentUser.getBasic_info().getNickname();
        }
        // When no nickname is available, string concatenation puts the text "null" into the URL.
        intent.putExtra("param", Constants.currentBaseUrl + Constants.helpPage
            + Constants.userId+"&token="+Constants.userToken +"&nickname="+nickname);
        intent.putExtra("title","帮助中心");
        startActivity(intent);
        break;
    }

    // Always returns false, whichever side was clicked.
    return false;
  }

  public void initTipDialog(String msg) {
    // The dialog is attached to whichever activity ViewManager reports as current.
    final TipsDialog builder = new TipsDialog(ViewManager.getInstance().getCurrentActivity(), R.style.MyDialog);

    builder.setContentViews();
    // 设置对话框的标题
    builder.setTitle("提示");
    //显示的内容
    builder.setContent(msg);

    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        // The fields are read again at confirm time, so the forced bind sends whatever they hold
        // now.
        pw = MD5Util.encrypt(terminal_password.getText().toString().trim());

        // "1" asks the view model for a forced bind, after the server's prompt from message -4.
        viewModel.bindTerminal(terminal_account.getText().toString().trim(), pw, "1");

        builder.dismiss();
      }
    });

    // 设置取消按钮
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        builder.dismiss();
      }
    });

    builder.show();

  }

}
