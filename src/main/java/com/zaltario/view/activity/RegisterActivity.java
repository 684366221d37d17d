/*
 * Drives the phone-number sign-up screen. It checks the phone, password and SMS or voice code
 * typed into the bound form, hands the request to RegisterViewModel, and waits for replies on
 * mhandler. The view model is built in init with that handler, so replies come back as Messages
 * whose what field picks the branch. A code-send reply stores the code id that the later register
 * call needs, and a register success returns the phone and hashed password to the calling
 * activity. A 60-second CountDownTimer, shared by the SMS and voice buttons through count,
 * throttles code requests. Text watchers toggle the clear icons and the register button, and a
 * layout listener shrinks the header while the soft keyboard is up.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.Functions;
import com.common.utils.MD5Util;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityRegisterBinding;
import com.zaltario.manager.DialogManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.viewmodel.RegisterViewModel;
import com.zaltario.widget.TitleBar;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private RegisterViewModel viewModel;
    private ActivityRegisterBinding binding; // 视图绑定
    private TitleBar mTitleBar;

    LinearLayout registerRootView;
    FrameLayout register_head_layout;
    ImageView register_headimage;
    ImageView register_logoimage;
    private TextView userAgreement;  //用户协议
    private EditText register_phone;
    private EditText register_password;
    private EditText invitation_code;
    private EditText verification_code;

    private ImageView iv_phone_cancel;
    private ImageView iv_invitationcode_cancel;
    private ImageView iv_pw_cancel;
    private ImageView iv_verificationcode_cancel;

    private TextView getVerification;
    private TextView register_gray;
    private TextView register_blue;
    private TextView btn_speech_verification;
    /**
     * MD5 hash of the last password accepted in onClick; it is sent to register and returned as
     * the pwd extra on success.
     */
    private String pw;
    /**
     * Id from the latest successful code-send reply (what 1); it stays null until one arrives and
     * is passed as-is to register.
     */
    private String vertifyCodeId;
    /**
     * Seconds left on the code countdown, written by the timer; 0 means no countdown is running,
     * and both code buttons refuse taps while it is above 1.
     */
    private long count = 0;
    /**
     * Push token read from shared preferences in onCreateBinding and sent with the register
     * request; it starts as an empty string.
     */
    private String devicetoken = "";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreateBinding() {
        //去掉Activity上面的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On KitKat only the status bar is made translucent; from Lollipop that flag is cleared
        // again and the bar is drawn transparent over a full-screen layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set to change color system bar
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setStatusBar(false);
        devicetoken = SharedPrefsUtil.getStringOrEmpty(this, "push_token");
        // Must run before init, which reads every view and the title bar from binding.
        binding = DataBindingUtil.setContentView(this, getLayoutView());

        init();
    }

    protected void init() {
        // The view model receives mhandler, through which its replies reach handleMessage below.
        viewModel = new RegisterViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);

        mTitleBar = binding.navTitleBar;
        mTitleBar.initTitle(this, this);

        //注册
        registerRootView = binding.rootLayout;
        register_head_layout = binding.registerHeadLayout;
        register_headimage = binding.registerHeadImage;
        register_logoimage = binding.registerLogoImage;

        userAgreement = binding.tvUserAgreement;
        register_phone = binding.etRegisterPhoneNum;
        register_password = binding.etRegisterPassword;
        invitation_code = binding.etInvitationCode;
        verification_code = binding.etVerificationCode;
        iv_phone_cancel = binding.ivPhoneCancel;
        iv_invitationcode_cancel = binding.ivInvitationCodeCancel;
        iv_pw_cancel = binding.ivPwCancel;
        iv_verificationcode_cancel = binding.ivVerificationCodeCancel;

        getVerification = binding.btnGetVerification;
        register_gray = binding.tvRegisterGray;
        register_blue = binding.tvRegisterBlue;
        btn_speech_verification = binding.tvSpeechVerification;

        Spannable spannable = new SpannableString("无法收到短信验证码？试试语音验证");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1482f0"));
        // Indices 10 to 16 cover the last six characters of the 16-character prompt, the trailing
        // 试试语音验证 phrase, which is drawn blue; setVerificationState rebuilds the same span and
        // onTick replaces it with plain text.
        spannable.setSpan(span, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_speech_verification.setText(spannable);

        // Register is wired only through register_blue; register_gray gets no listener.
        btn_speech_verification.setOnClickListener(this);
        getVerification.setOnClickListener(this);
        register_blue.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        iv_verificationcode_cancel.setOnClickListener(this);
        iv_invitationcode_cancel.setOnClickListener(this);
        iv_pw_cancel.setOnClickListener(this);
        iv_phone_cancel.setOnClickListener(this);

        // All four fields share this activity as watcher, so any edit reruns the visibility checks
        // in afterTextChanged.
        register_phone.addTextChangedListener(this);
        register_password.addTextChangedListener(this);
        verification_code.addTextChangedListener(this);
        invitation_code.addTextChangedListener(this);

        //软键盘监听
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // bottom - r.bottom is how far the decor extends below the visible frame; e.g.
                // bottom 1920 and r.bottom 1100 give 820 > 0, read as the keyboard showing and
                // giving a 134 dp header. Zero bottoms are skipped in both branches.
                if (bottom != 0 && oldBottom != 0 && (bottom - r.bottom) <= 0) {
                    //软键盘没有弹出来的时候，变大

                    setHeadLayoutHeight(234);

                } else if (bottom != 0 && oldBottom != 0 && (bottom - r.bottom) > 0) {
                    //软键盘弹出来的时候，变小

                    setHeadLayoutHeight(134);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Register flow: network, an 11-character trimmed phone, a password of at least
        // Constants.passwordMinLength characters and a non-empty code are checked in that order;
        // the first failure shows a tip and stops.
        if (viewId == R.id.register_blue) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                return;
            }

            String phone = register_phone.getText().toString().trim();
            // Only the length of the trimmed text is checked here, so any 11 characters pass this
            // step.
            if (TextUtils.isEmpty(phone) || phone.length() > 11 || phone.length() < 11) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }
            String password = register_password.getText().toString();

            if (password == null || password.length() < Constants.passwordMinLength) {
                DialogManager.getInstance().showOneButtonTips(Constants.passwordMin6Msg);
                return;
            }
            // pw is overwritten before the code check, so a later failure still leaves this
            // password's hash in the field.
            pw = MD5Util.encrypt(password);
            String code = verification_code.getText().toString();
            if (code == null || TextUtils.isEmpty(code)) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterCodeMsg);
                return;
            }
            // The invitation code is optional and sent as typed, possibly empty; vertifyCodeId
            // comes from the last what-1 reply.
            String device = Constants.userAgent;


            // 调用注册接口

            viewModel.register(phone, pw, code, device, vertifyCodeId, invitation_code.getText().toString(), devicetoken);

        } else if (viewId == R.id.getVerification) {

            // While the countdown shows more than one second left, a new request is ignored; count
            // drops to 0 when the timer finishes or a what-3 reply arrives.
            if (count > 1) {
                return;
            }

            //获取验证码

            //请求发送验证码接口
            String phone = register_phone.getText().toString();
            // Unlike the register path, the phone is not trimmed here, and its format is left to
            // Functions.isPhoneNumber.
            if (phone.equals("")) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterPhoneMsg);
                return;
            }

            if (!Functions.isPhoneNumber(phone)) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }

            // The timer starts right after the request is sent, without waiting for a reply; a
            // what-3 reply stops it again.
            viewModel.sendVerifyCode(phone, "message", "1");
            timer.start();
        } else if (viewId == R.id.userAgreement) {
            // 跳转到用户协议网页
            Intent intent = new Intent(this, HtmlWebViewActivity.class);
            // The agreement URL is the current base URL, trimmed by StringUtils.trimPathTail
            // against the page path, with that path then appended.
            String url = StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.agreementPage)
                    + Constants.agreementPage;
            intent.putExtra("param", url);
            String title = getResources().getString(R.string.agreement);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (viewId == R.id.iv_phone_cancel) {
            // setText("") also fires afterTextChanged, which would hide this icon as well.
            register_phone.setText("");
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.iv_verificationcode_cancel) {
            verification_code.setText("");
            iv_verificationcode_cancel.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.iv_pw_cancel) {
            register_password.setText("");
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.iv_invitationcode_cancel) {
            invitation_code.setText("");
            iv_invitationcode_cancel.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.btn_speech_verification) {
            // Same throttle and checks as the SMS button, but asks for a voice code; both share
            // count and timer.
            if (count > 1) {
                return;
            }

            //获取语音验证码

            String phone1 = register_phone.getText().toString();
            if (phone1.equals("")) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterPhoneMsg);
                return;
            }

            if (!Functions.isPhoneNumber(phone1)) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }

            viewModel.sendVerifyCode(phone1, "voice", "1");
            timer.start();

        }
    }

    /**
     * Counts 60 seconds in 1-second ticks and drives the countdown label on getVerification.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick replaces the voice prompt with an uncolored copy, which removes the blue
            // span until setVerificationState restores it.
            Spannable spannable = new SpannableString("无法收到短信验证码？试试语音验证");
            btn_speech_verification.setText(spannable);
            getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_pressed);
            getVerification.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            // Whole seconds by integer division; e.g. 59600 ms left gives 59, shown as 重新获取(59).
            count = millisUntilFinished / 1000;
            getVerification.setText("重新获取" + "(" + count + ")");
        }

        @Override
        public void onFinish() {
            count = 0;
            setVerificationState();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is nulled after cancel, so the handler's what-3 branch skips its reset once
        // the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that creates
     * the activity, and the branches below touch views on that thread.
     */
    private Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to Result before the switch; the what -8 branch does not use it.
            Result result = (Result) msg.obj;
            switch (msg.what) {

                case 0:
                    //注册
                    if (result != null && result.returncode.equals("0")) {
                        UserEntityNew userEntity = (UserEntityNew) result.getData();
                        UserEntityNew.BasicInfo baseInfo = userEntity.getBasic_info();
                        Intent intent = getIntent();
                        intent.putExtra("phone", baseInfo.getPhone());
                        intent.putExtra("pwd", pw);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (result != null && result.getReturncode().equals("200")) {
                        if (result.getInfo() == null || result.getInfo().length() <= 0) {
                            DialogManager.getInstance().showOneButtonTips("注册失败");
                        } else {
                            DialogManager.getInstance().showOneButtonTips(result.getInfo());
                        }
                    }
                    break;
                case 1:
                    if (result != null && result.getReturncode().equals("0")) {
                        // 调用成功
                        VertifyEntity vertifyEntity = (VertifyEntity) result.getData();
                        vertifyCodeId = vertifyEntity.getId();
                    }
                    break;
                // Shows any info text and ends the countdown at once, so both code buttons accept
                // taps again.
                case 3:
                    if (result != null && !TextUtils.isEmpty(result.getInfo())) {
                        DialogManager.getInstance().showOneButtonTips(result.getInfo());
                    }
                    if (timer != null) {
                        timer.cancel();
                        count = 0;
                        setVerificationState();
                    }
                    break;
                case -8:
                    DialogManager.getInstance().showOneButtonTips(Constants.requestTimeoutMsg);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Restores the idle look of the code button and the blue voice prompt; used when the countdown
     * finishes or is aborted by a what-3 reply.
     */
    private void setVerificationState() {
        getVerification.setEnabled(true);
        getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_normal);
        getVerification.setTextColor(getResources().getColor(R.color.color_blue_btn_bg));
        getVerification.setText(getResources().getString(R.string.get_verificationcode));
        Spannable spannable = new SpannableString("无法收到短信验证码？试试语音验证");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#1482f0"));
        spannable.setSpan(span, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_speech_verification.setText(spannable);
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
        titleObject.mStyle = 20;
        titleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);  // 设置返回图标
        titleObject.mTitle_text = getString(R.string.register);
        // Title bar clicks are routed to OnChildClick.
        titleObject.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        this.mTitleBar = titleBar;
    }

    @Override
    public boolean OnChildClick(View child) {
        // Children are told apart by their tag, which must hold an Integer; only the left area
        // acts, closing the screen.
        int childId = (int) child.getTag();
        if (childId == TitleBar.title_left_layout_id) {  // 左边icon被点击
            finish();
        }
        // false is returned in every case.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit first shows the gray placeholder; afterTextChanged brings back the blue
        // button only when the form is complete.
        register_gray.setVisibility(View.VISIBLE);
        register_blue.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (!register_phone.getText().toString().equals("")) {
            iv_phone_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        }
        if (!register_password.getText().toString().equals("")) {
            iv_pw_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        }
        if (!verification_code.getText().toString().equals("")) {
            iv_verificationcode_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_verificationcode_cancel.setVisibility(View.INVISIBLE);
        }
        if (!invitation_code.getText().toString().equals("")) {
            iv_invitationcode_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_invitationcode_cancel.setVisibility(View.INVISIBLE);
        }

        // Phone, password and code must all be non-empty, while the invitation code is optional;
        // the content itself is checked only on click.
        if (!register_phone.getText().toString().equals("") && !register_password.getText().toString().equals("") && !verification_code.getText().toString().equals("")) {
            register_gray.setVisibility(View.GONE);
            register_blue.setVisibility(View.VISIBLE);
        }
    }



    // 设置头布景的高度
    private void setHeadLayoutHeight(int height) {

        // Sizes both the header image and its enclosing frame; the height argument is in dp and
        // converted with ScreenUtils.dp2px.
        ViewGroup.LayoutParams params = register_headimage.getLayoutParams();
        // Unchanged height: no new layout, else each layout pass would request the next one.
        if (params.height == ScreenUtils.dp2px(context, height)) return;
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.dp2px(context, height);
        register_headimage.setLayoutParams(params);


        // If the logo has not been measured yet this is 0, and the frame gets no extra height.
        int heightLogo = register_logoimage.getMeasuredHeight();

        LinearLayout.LayoutParams paramsHearLayout = new LinearLayout.LayoutParams(register_head_layout.getLayoutParams());
        paramsHearLayout.width = ScreenUtils.getScreenWidth(context);
        // The frame is the image height plus the logo height divided by 3.3; e.g. a 99 px logo
        // adds (int)(99 / 3.3) = 30 px.
        paramsHearLayout.height = params.height + (int)(heightLogo / 3.3);
        register_head_layout.setLayoutParams(paramsHearLayout);
    }
}
