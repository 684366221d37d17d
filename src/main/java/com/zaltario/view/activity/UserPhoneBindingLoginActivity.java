/*
 * Lets a user bind a phone number and password to a sign-in, using an SMS or voice verification
 * code and an optional invitation code, and then enter the app. onCreateBinding reads the access
 * token and type from the launching intent, and init wires the views and passes mhandler to
 * UserPhoneBindingLoginViewModel. Button clicks check the input and call the view model, and
 * results arrive as Messages at mhandler. There, what 1 stores the code id and a successful what 0
 * opens NewMainActivity. A 60-second CountDownTimer holds off new code requests, and the
 * TextWatcher methods keep the clear icons and the gray/blue confirm buttons in step with the
 * fields.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.Functions;
import com.common.utils.MD5Util;
import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.Result;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityPhonebindingLoginBinding;
import com.zaltario.service.NotificationService;
import com.zaltario.utils.Constants;
import com.zaltario.utils.PhoneOSUtils;
import com.zaltario.viewmodel.UserPhoneBindingLoginViewModel;
import com.zaltario.widget.TitleBar;

public class UserPhoneBindingLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private TextView new_phone, new_pw;
    private EditText new_verificationcode, invitation_code;
    private TextView confirm_gray, confirm_blue;
    private TextView btn_speech_verification;//语音验证
    private TextView new_getVerification;//获取验证码
    private ImageView iv_verificationcode_cancel, iv_phone_cancel, iv_pw_cancel, iv_invitationcode_cancel;
    private UserPhoneBindingLoginViewModel viewModel;
    private ActivityPhonebindingLoginBinding binding;
    private TitleBar mTitleBar;
    /**
     * Id of the last requested verification code, set when a what-1 message arrives; it stays null
     * until then and is passed as it is to loginWithPhoneBinding.
     */
    private String vertifyCodeId;
    private String accessTocken = null;
    private String type = null;
    /**
     * Seconds left on the countdown as of its latest tick; voice-code clicks are ignored while it
     * is above 1.
     */
    private long count=0;
    /**
     * Push token loaded from shared preferences in onCreateBinding and sent with the bind request;
     * it starts as an empty string.
     */
    private String  devicetoken = "";

    public String phone = null;
    @Override
    protected int getLayoutView() {
        return R.layout.activity_phonebinding_login;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        // Both extras are read before init runs, so they are set before any click can reach
        // loginWithPhoneBinding.
        accessTocken = getIntent().getStringExtra("accessTocken");
        type = getIntent().getStringExtra("type");
        this.init();
        devicetoken = SharedPrefsUtil.getStringOrEmpty(this,"push_token");
    }



    /**
     * Caches the bound views, makes this activity the click listener and text watcher for all four
     * inputs, and builds the voice-code prompt. mhandler is already non-null here, because field
     * initializers run when the activity object is constructed, before onCreateBinding.
     */
    private void init() {
        viewModel = new UserPhoneBindingLoginViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);
        new_phone = binding.newPhoneInput;
        new_pw = binding.newPasswordInput;
        new_verificationcode = binding.newVerificationCodeInput;
        invitation_code = binding.invitationCodeInput;
        iv_phone_cancel = binding.phoneCancel;
        iv_verificationcode_cancel = binding.verificationCodeCancel;
        iv_pw_cancel = binding.passwordCancel;
        iv_invitationcode_cancel = binding.invitationCodeCancel;

        iv_verificationcode_cancel.setOnClickListener(this);
        iv_invitationcode_cancel.setOnClickListener(this);
        iv_pw_cancel.setOnClickListener(this);
        iv_phone_cancel.setOnClickListener(this);

        new_phone.addTextChangedListener(this);
        new_verificationcode.addTextChangedListener(this);
        new_pw.addTextChangedListener(this);
        invitation_code.addTextChangedListener(this);

        new_getVerification = binding.getVerificationButton;
        confirm_gray = binding.confirmGray;
        confirm_blue = binding.confirmBlue;
        btn_speech_verification = binding.speechVerificationText;
        SpannableString ss = new SpannableString("无法收到短信验证码？试试语音验证");
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#1482f0"));
        // The prompt has 16 characters and indices 10 to 15 hold 试试语音验证, so the span from 10 to 16
        // (end exclusive) colors only the voice-code part.
        ss.setSpan(span3, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_speech_verification.setText(ss);
        btn_speech_verification.setOnClickListener(this);
        new_getVerification.setOnClickListener(this);
        confirm_blue.setOnClickListener(this);

        mTitleBar = binding.titleBar;
        mTitleBar.initTitle(this, this);
    }


    /**
     * Dispatches view-model results by msg.what: 0 is the bind result, 1 carries the verification
     * code record, and -3 shows the network error toast.
     */
    private  Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only a return code of "0" counts as success; it runs openInstall, starts the
                    // push service if needed and opens NewMainActivity before the finish below.
                    if((result!=null) && result.getReturncode().equals("0")){
                        openInstall("bindPhone");
                        startNotificationService();
                        Intent intent = new Intent();
                        intent.setClass(context, NewMainActivity.class);
                        startActivity(intent);
                    }else{
                        // A failure that carries an info message is shown and returns early, which
                        // leaves the screen open for another try; a null result or one without
                        // info falls through to finish.
                        if( (result!=null) && (result.getInfo()!=null)){
                            EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                            return;
                        }
                    }
                    finish();
                    break;
                case 1:
                    final Result vertify_result = (Result) msg.obj;
                    // The payload is cast to VertifyEntity, and its id is kept for the later bind
                    // call.
                    VertifyEntity vertifyEntity = (VertifyEntity)vertify_result.getData();
                    vertifyCodeId = vertifyEntity.getId();
                    break;
                case -3:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;

            }
        }
    };


    /**
     * Runs for 60 seconds in 1-second ticks; it is started after each code request in onClick and
     * cancelled in onDestroy.
     */
    private CountDownTimer newtimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Resets the prompt without its color span, so it no longer looks like a link while
            // the countdown runs.
            SpannableString ss = new SpannableString("无法收到短信验证码？试试语音验证");
            btn_speech_verification.setText(ss);
            new_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_pressed);
            new_getVerification.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            // For example, 59400 ms left gives 59, shown as 重新获取(59).
            count = millisUntilFinished/1000;
            new_getVerification.setText("重新获取("+count+")");

        }

        @Override
        public void onFinish() {
            // Re-enables the button disabled in onClick and restores the blue span set up in init.
            new_getVerification.setEnabled(true);
            new_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_normal);
            new_getVerification.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
            new_getVerification.setText(getResources().getString(R.string.get_verificationcode));
            Spannable span = new SpannableString("无法收到短信验证码？试试语音验证");
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")),10,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_speech_verification .setText(span);
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The checks run in order: network, phone, password length of at least
        // PASSWORD_MIN_LENGTH, then the code, and the first failure shows a toast and stops. The
        // invitation code may be empty.
        if (id == R.id.confirm_blue) {
            //判断网络是否连接
            if (!NetworkUtils.isConnected(context)) {
                EDRApplication.getInstance().toastUtils.showToast(Constants.NO_NETWORK_TIP);
                return;
            }
            String phone = new_phone.getText().toString();
            if ((new_phone == null) || TextUtils.isEmpty(phone)) {
                EDRApplication.getInstance().toastUtils.showToast("请输入手机号");
                return;
            }
            String password = new_pw.getText().toString();
            if ((password == null) || TextUtils.isEmpty(password) || (password.length() < Constants.PASSWORD_MIN_LENGTH)) {
                EDRApplication.getInstance().toastUtils.showToast(Constants.PASSWORD_TOO_SHORT_TIP);
                return;
            }
            String vertifyCode = new_verificationcode.getText().toString();
            if ((vertifyCode == null) || TextUtils.isEmpty(vertifyCode)) {
                EDRApplication.getInstance().toastUtils.showToast("请输入验证码");
                return;
            }
            String invitationCode = invitation_code.getText().toString();
            String clientId=Constants.CLIENT_ID;
            // The password reaches the view model only as its MD5 hash, together with the code id
            // from the latest what-1 message.
            viewModel.loginWithPhoneBinding(type,accessTocken,phone,vertifyCodeId,vertifyCode,clientId,MD5Util.md5(password),invitationCode,devicetoken);
        }else if (id == R.id.new_getVerification) {
            // Only emptiness is checked here, while the voice branch also runs
            // Functions.isMobileNumber.
            String iphone = new_phone.getText().toString();
            if (iphone == null || TextUtils.isEmpty(iphone)) {
                EDRApplication.getInstance().toastUtils.showToast("请输入手机号");
                return;
            }
            viewModel.requestVerifyCode(iphone, "message", "0");
            // The button stays disabled until the timer's onFinish enables it again.
            new_getVerification.setEnabled(false);
            newtimer.start();
        }else if (id == R.id.iv_phone_cancel) {
            new_phone.setText("");
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        }else if (id == R.id.iv_verificationcode_cancel) {
            new_verificationcode.setText("");
            iv_verificationcode_cancel.setVisibility(View.INVISIBLE);
        }else if (id == R.id.iv_pw_cancel) {
            new_pw.setText("");
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        }else if (id == R.id.iv_invitationcode_cancel) {
            invitation_code.setText("");
            iv_invitationcode_cancel.setVisibility(View.INVISIBLE);
        }else if (id == R.id.btn_speech_verification) {
            // Blocks repeat voice requests while the countdown started by either request still has
            // more than one second left.
            if(count>1){
                return;
            }
            String phone = new_phone.getText().toString();
            if (phone.equals("")) {
                EDRApplication.getInstance().toastUtils.showToast(Constants.PHONE_EMPTY_TIP);
            } else if (Functions.isMobileNumber(phone) == false) {
                EDRApplication.getInstance().toastUtils.showToast(Constants.PHONE_INVALID_TIP);
            } else {
                viewModel.requestVerifyCode(phone,"voice","0");
                new_getVerification.setEnabled(false);
                newtimer.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating views after the activity is destroyed.
        newtimer.cancel();
        super.onDestroy();
    }



    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject object) {
        // Sets the back icon and the title; setting mListener to this sends title-bar clicks to
        // OnChildClick.
        object.mStyle = 20;
        object.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        object.mTitle_text = getString(R.string.bindingphone);
        object.mListener = this;

    }

    @Override
    public void getTitle(TitleBar mTitleBar) {
        this.mTitleBar = mTitleBar;
    }

    @Override
    public boolean OnChildClick(View v) {

        // The tag is unboxed to int, so the tapped view must carry an Integer tag. Only the left
        // layout closes the screen, and false is returned in every case.
        int tags = (int) v.getTag();
        if (tags == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }

    private void startNotificationService() {
        //启动推送服务
        String phoneBrand = PhoneOSUtils.getPhoneBrand();
        // The brand match is exact and case-sensitive; on other brands the service starts only
        // when Functions.isPushEnabled returns false.
        if (!phoneBrand.equals("huawei")) {
            if (!Functions.isPushEnabled(this)) {
                NotificationService.startService(this);
            }
        }


    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit first falls back to the gray button, and afterTextChanged may switch back to
        // blue.
        confirm_gray.setVisibility(View.VISIBLE);
        confirm_blue.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each clear icon is shown only while its own field has text.
        if (!new_phone.getText().toString().equals("")) {
            iv_phone_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        }
        if (!new_pw.getText().toString().equals("")) {

            iv_pw_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        }
        if (!new_verificationcode.getText().toString().equals("")) {
            iv_verificationcode_cancel.setVisibility(View.VISIBLE);

        } else {
            iv_verificationcode_cancel.setVisibility(View.INVISIBLE);
        }
        if(!invitation_code.getText().toString().equals("")){
            iv_invitationcode_cancel.setVisibility(View.VISIBLE);
        }else{
            iv_invitationcode_cancel.setVisibility(View.INVISIBLE);

        }

        // The blue button needs only the phone and the code; the password length is checked later
        // in onClick.
        if (!new_phone.getText().toString().equals("") && !new_verificationcode.getText().toString().equals("") ) {
            confirm_gray.setVisibility(View.GONE);
            confirm_blue.setVisibility(View.VISIBLE);
        }
    }

}
