/*
 * Runs a password reset screen: the user enters a phone number, requests an SMS or voice
 * verification code, types a new password and submits them through PasswrodSettingViewModel.
 * Clicks reach onClick, which checks the inputs locally and then calls the view model. The view
 * model reports back by posting Result messages to myHander, and the message codes drive dialogs,
 * the stored code id and the resend countdown. A 60 second CountDownTimer and the shared count
 * field together block repeated code requests. One TextWatcher on all three fields keeps the clear
 * icons and the active submit button in step with what has been typed.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.Functions;
import com.common.utils.MD5Util;
import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityPasswordSettingBinding;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.viewmodel.PasswrodSettingViewModel;
import com.zaltario.widget.TitleBar;

/**
 * Acts as its own click listener, title bar callback and text watcher, so every input and button
 * routes back into the methods below.
 */
public class ForgetPwActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    /**
     * Id taken from a successful code request reply (message 1); it stays null until such a reply
     * arrives and is sent along with the new password on submit.
     */
    private String vertifyCodeId = null;

    private ActivityPasswordSettingBinding binding;

    private PasswrodSettingViewModel viewModel;

    private TitleBar mTitleBar;

    private ImageView iv_phone_cancel;
    private ImageView iv_verificatoncode_cancel;
    private ImageView iv_pw_cancel;
    private Button getVerification;
    private EditText et_phone;
    private EditText verificationcode;
    private EditText password;

    private TextView submit_blue;
    private TextView submit_gray;
    private TextView btn_speech_verification;
    private String phone;
    /**
     * Whole seconds left on the resend countdown; each tick sets it, and onFinish or a message 3
     * resets it to 0. The code request branches refuse to run while it is above 1.
     */
    private long count = 0;
    private String pw;

    /**
     * The same keys serve the launch extras and the saved instance state, so a recreated activity
     * reads its values under the same names.
     */
    private static final String INTENT_EXTRA_PARAM_TITLE = "lornevan.intent_extra_param_title";
    private static final String INTENT_EXTRA_PARAM_PHONE = "lornevan.intent_extra_param_phone";

    /**
     * Default title; it is replaced by whatever the intent or saved state holds, which is null if
     * the extra is absent.
     */
    private String title = "忘记密码";

    /**
     * Builds the intent that opens this screen; a non-empty phone is prefilled into the phone
     * field by init().
     */
    public static Intent getCallingIntent(Context context, String title, String phone) {
        Intent callingIntent = new Intent(context, ForgetPwActivity.class);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_TITLE, title);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_PHONE, phone);
        return callingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and phone are read before super.onCreate, so they are already set when the layout
        // setup and the title bar creation read them.
        initializeActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initializeActivity(Bundle savedInstanceState) {

        // A fresh launch takes the values from the intent; a recreated activity takes them from
        // the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            title = getIntent().getStringExtra(INTENT_EXTRA_PARAM_TITLE);
            phone = getIntent().getStringExtra(INTENT_EXTRA_PARAM_PHONE);

        } else {
            title = savedInstanceState.getString(INTENT_EXTRA_PARAM_TITLE);
            phone = savedInstanceState.getString(INTENT_EXTRA_PARAM_PHONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(INTENT_EXTRA_PARAM_TITLE, title);
            outState.putString(INTENT_EXTRA_PARAM_PHONE, phone);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_password_setting;
    }

    @Override
    protected void onCreateBinding() {
        // init() has to follow this call because it reads every view and field from binding.
        binding = DataBindingUtil.setContentView(this,
                getLayoutView());


        init();
    }

    private void init() {

        // The view model is given myHander, and that handler is how its network replies come back
        // to this activity.
        viewModel = new PasswrodSettingViewModel(context, binding, myHander);
        binding.setViewModel(viewModel);

        mTitleBar = binding.titleBar;
        mTitleBar.initTitle(this, this);

        et_phone = binding.phoneInput;
        verificationcode = binding.verificationCodeInput;
        password = binding.passwordInput;

        iv_phone_cancel = binding.phoneCancel;
        iv_verificatoncode_cancel = binding.verificationCodeCancel;
        iv_pw_cancel = binding.passwordCancel;


        btn_speech_verification = binding.speechVerificationText;
        // Colours characters 10 to 16 blue, which are the last six characters of the prompt, so
        // the voice verification part stands out; setVerificationState rebuilds the same text
        // after a countdown.
        SpannableString s2 = new SpannableString("无法收到短信验证码？试试语音验证");
        s2.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        btn_speech_verification.setText(s2);
        btn_speech_verification.setOnClickListener(this);

        // One watcher instance serves all three fields, so afterTextChanged re-checks all of them
        // after an edit to any one.
        et_phone.addTextChangedListener(this);
        verificationcode.addTextChangedListener(this);
        password.addTextChangedListener(this);


        getVerification = binding.getVerificationButton;
        submit_blue = binding.submitBlue;
        submit_gray = binding.submitGray;

        getVerification.setOnClickListener(this);
        submit_blue.setOnClickListener(this);
        iv_pw_cancel.setOnClickListener(this);
        iv_verificatoncode_cancel.setOnClickListener(this);
        iv_phone_cancel.setOnClickListener(this);


        // A phone number passed in is prefilled, with the cursor placed after its last character.
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
            iv_phone_cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the code button to its enabled look, colour and label and restores the coloured
     * voice prompt; it runs when the countdown ends or when a message 3 cuts the countdown short.
     */
    private void setVerificationState() {
        getVerification.setEnabled(true);
        getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_normal);
        getVerification.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
        getVerification.setText(getResources().getString(R.string.get_verificationcode));
        SpannableString s2 = new SpannableString("无法收到短信验证码？试试语音验证");
        s2.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_speech_verification.setText(s2);
    }

    /**
     * Counts down 60 seconds in 1 second steps once a code is requested; ticks show the prompt
     * without colour and give the button its pressed look.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            SpannableString s2 = new SpannableString("无法收到短信验证码？试试语音验证");
            btn_speech_verification.setText(s2);
            getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_pressed);
            getVerification.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            // Integer division truncates, so 42800 ms left gives count 42 and the label
            // "重新获取(42)".
            count = millisUntilFinished / 1000;
            getVerification.setText("重新获取(" + count + ")");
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
        // Cancelling stops later ticks from touching views after destroy, and clearing the field
        // makes the message 3 branch skip its reset.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Takes the Result the view model puts in msg.obj and branches on msg.what; where obj is
     * checked, a null one leaves the message without effect.
     */
    Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Result res = (Result) msg.obj;
            switch (msg.what) {
                case -3:
                    // -3 is reported as a network failure with the shared error text.
                    DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                    break;
                case -6:
                    if (res != null && !TextUtils.isEmpty(res.getInfo())) {
                        // -6 forces a logout through the current activity with the server message
                        // and closes this screen; with no message, nothing happens.
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), res.getInfo());
                        ForgetPwActivity.this.finish();
                    }
                    break;
                case 1:

                    if (res != null) {
                        // 1 means a code request succeeded; the id of its VertifyEntity is kept
                        // for the later password change.
                        VertifyEntity vertifyEntity = (VertifyEntity) res.getData();
                        vertifyCodeId = vertifyEntity.getId();
                    }

                    break;
                case -5:
                    if (res != null && !TextUtils.isEmpty(res.getInfo())) {
                        DialogManager.getInstance().showOneButtonTips(res.getInfo());
                    }
                    break;
                case -4:
                    if (res != null && !TextUtils.isEmpty(res.getInfo())) {
                        DialogManager.getInstance().showOneButtonTips(res.getInfo());
                    }
                    break;
                // 3 shows its message, then stops the countdown and re-enables the code button at
                // once so the user can request again.
                case 3:
                    if (res != null && !TextUtils.isEmpty(res.getInfo())) {
                        DialogManager.getInstance().showOneButtonTips(res.getInfo());
                    }
                    if (timer != null) {
                        timer.cancel();
                        count = 0;
                        setVerificationState();
                    }

                    break;

                // 0 opens a tip dialog whose confirm button ends this screen.
                case 0:
                    if (res != null && !TextUtils.isEmpty(res.getInfo())) {
                        initTipDialog(res.getInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.submit_blue) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                return;
            }
            String phone = et_phone.getText().toString().trim();

            // Only a trimmed value of exactly 11 characters passes; the code request branches
            // instead apply Functions.isPhoneNumber to the untrimmed text.
            if (TextUtils.isEmpty(phone) || phone.length()>11 || phone.length() < 11) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }

            if (password.getText().toString().length()<Constants.passwordMinLength) {
                DialogManager.getInstance().showOneButtonTips(Constants.passwordMin6Msg);
                return;
            }
            String vcode = verificationcode.getText().toString();
            if(null==vcode||TextUtils.isEmpty(vcode)){
                DialogManager.getInstance().showOneButtonTips(Constants.enterCodeMsg);
                return;
            }
            // Only the MD5 hash of the password is sent, together with the stored code id, which
            // is still null if no message 1 has arrived.
            pw = MD5Util.md5(password.getText().toString());
            viewModel.changePassword(phone, vcode, pw,vertifyCodeId);
        } else if (id == R.id.getVerification) {
            // A countdown above 1 second means a code was requested recently, so the click is
            // ignored; after onFinish or a message 3, count is 0 again.
            if (count > 1) {
                return;
            }
            String phone1 = et_phone.getText().toString();

            if (phone1.equals("")) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterPhoneMsg);
                return;
            }

            if (!Functions.isPhoneNumber(phone1)) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }
            // Requests an SMS code and starts the countdown straight away, without waiting for the
            // reply; a message 3 reply cancels it again.
            viewModel.verifyCode(phone1,"message","0");
            timer.start();
        } else if (id == R.id.iv_pw_cancel) {
            // Clearing a field also fires the text watcher, which re-checks the submit button.
            password.setText("");
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_phone_cancel) {
            et_phone.setText("");
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_verificationcode_cancel) {
            verificationcode.setText("");
            iv_verificatoncode_cancel.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btn_speech_verification) {
            if (count > 1) {
                return;
            }
            String phone2 = et_phone.getText().toString();
            if (phone2.equals("")) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterPhoneMsg);
                return;
            }
            if (!Functions.isPhoneNumber(phone2)) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }
            // Same checks as the SMS branch, but the request asks for a voice code; both branches
            // share the one timer and count.
            viewModel.verifyCode(phone2,"voice","0");
            timer.start();
        }

    }

    @Override
    public boolean OnChildClick(View v) {
        // The title bar's child views carry their ids as tags; only the left item is handled, and
        // it closes the screen.
        int id = (int) v.getTag();
        if (id == TitleBar.title_left_layout_id) {
            ForgetPwActivity.this.finish();
        }
        return false;
    }

    /**
     * Shows a one-button dialog with msg. Confirming dismisses it, returns the trimmed phone
     * number under the "phone" extra with RESULT_OK when it is not empty, and finishes the
     * activity either way.
     */
    public void initTipDialog(String msg) {
        final TipsDialog builder = new TipsDialog(ViewManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("提示");
        builder.setCanceledOnTouchOutside(false);
        builder.setContent(msg);
        builder.setOneBtnVisible();
        //设置确定按钮,并实现确定按钮的监听
        builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                String phoneNumber = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Reuses the launch intent as the result data, so the caller also gets back
                    // the title and phone extras it sent.
                    Intent data = getIntent();
                    data.putExtra("phone", phoneNumber);
                    ForgetPwActivity.this.setResult(RESULT_OK, data);
                }
                ForgetPwActivity.this.finish();
            }
        });
        if (!builder.isShowing()) {
            builder.show();
        }
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        // Sets a back icon and the current title, with this activity receiving the title bar
        // clicks.
        obj.mStyle = 20;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        obj.mTitle_text = title;
        obj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar title) {
        mTitleBar = title;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit first switches to the gray submit button; afterTextChanged switches back to
        // the blue one only when all three fields hold text.
        submit_gray.setVisibility(View.VISIBLE);
        submit_blue.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each clear icon is visible only while its own field is non-empty.
        if (!et_phone.getText().toString().equals("")) {

            iv_phone_cancel.setVisibility(View.VISIBLE);
        } else {

            iv_phone_cancel.setVisibility(View.INVISIBLE);
        }
        if (!password.getText().toString().equals("")) {
            iv_pw_cancel.setVisibility(View.VISIBLE);
        } else {

            iv_pw_cancel.setVisibility(View.INVISIBLE);
        }
        if (!verificationcode.getText().toString().equals("")) {
            iv_verificatoncode_cancel.setVisibility(View.VISIBLE);
        } else {

            iv_verificatoncode_cancel.setVisibility(View.INVISIBLE);
        }
        if ((!et_phone.getText().toString().equals("") && !password.getText().toString().equals(""))
                && !verificationcode.getText().toString().equals("")) {
            submit_gray.setVisibility(View.GONE);
            submit_blue.setVisibility(View.VISIBLE);
        }
    }


}
