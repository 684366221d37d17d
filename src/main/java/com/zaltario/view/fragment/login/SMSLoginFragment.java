/*
 * Runs the SMS-code login screen. It takes a phone number and a verification code, asks the host
 * activity to send a text or voice code, and passes the trimmed number and code to the host to log
 * in. The fragment does no networking itself: every request goes through SMSLoginFragmentListener,
 * and only when the host activity implements it. A 60-second CountDownTimer and the count field it
 * updates block repeat code requests and drive the button labels. The TextWatcher callbacks keep
 * the clear icons and the login button in step with both fields, and the fragment must be built
 * through newInstance because initWidget reads the phone number from its arguments.
 */
package com.zaltario.view.fragment.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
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

import application.EDRApplication;

import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.example.uilibrary.R;
import com.google.common.base.Preconditions;
import com.zaltario.manager.DialogManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.BaseFragment;

/**
 * 验证码登录
 */
public class SMSLoginFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    private static final String TAG = "SMSLoginFragment";
    private Button btn_getVerification;
    private EditText et_phone_num;
    private EditText et_verificationcode;
    private TextView login_register;
    private TextView btn_login;
    private TextView tv_speech_verification;
    private ImageView iv_phone_cancel;
    private ImageView iv_verificationcode_cancel;
    /**
     * Set only in onAttach and only when the host implements the interface. While it is null,
     * every send, login, sync and register request is silently dropped.
     */
    private SMSLoginFragmentListener smsLoginFragmentListener;
    /*验证码倒计时剩余秒数*/
    private long count = 0;
    /**
     * Bundle key shared by newInstance, which writes the prefilled phone number, and
     * currentPhoneNum, which reads it back.
     */
    private static final String INTENT_EXTRA_PARAM_PHONE_NUM = "intent_extra_param_phone_num";

    /*验证码按钮计时器*/
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        // Runs once per second while the countdown is active. It greys out the code button and
        // shows the whole hint in one colour, without the highlight that setVerificationState
        // adds.
        @Override
        public void onTick(long millisUntilFinished) {
            SpannableString spannableString = new SpannableString("无法收到短信验证码？试试语音验证");
            if(tv_speech_verification != null){
                tv_speech_verification.setText(spannableString);
            }
            if (btn_getVerification != null) {
                btn_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_pressed);
                btn_getVerification.setTextColor(ContextCompat.getColor(EDRApplication.getInstance(), R.color.color_text_drag_tip));
                // Whole seconds left, rounded down. For example, 59,500 ms gives 59. onClick reads
                // this value to block new code requests.
                count = millisUntilFinished / 1000;
                btn_getVerification.setText("重新获取(" + count + ")");
            }
        }

        // Resets count to 0, so the next tap on either code trigger sends a new request, then
        // restores the idle look.
        @Override
        public void onFinish() {
            count = 0;
            setVerificationState();
        }

    };

    /**
     * Fills the phone field only once initWidget has bound the views. Before that, or with an
     * empty phone string, it does nothing.
     */
    public void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if(et_phone_num != null && iv_phone_cancel != null){
                et_phone_num.setText(phone);
                et_phone_num.setSelection(phone.length());
                iv_phone_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 构造方法
     */
    public SMSLoginFragment() {
        // Keeps this instance across configuration changes, so the running timer and count carry
        // over to the recreated view.
        setRetainInstance(true);
    }

    /**
     * Stores the phone number, which may be null, in the arguments. This guarantees the arguments
     * bundle that currentPhoneNum requires.
     */
    public static SMSLoginFragment newInstance(String phone) {
        SMSLoginFragment fragment = new SMSLoginFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_EXTRA_PARAM_PHONE_NUM, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener still hosts the fragment, but the screen
        // then cannot send codes or log in.
        if (context instanceof SMSLoginFragmentListener) {
            smsLoginFragmentListener = (SMSLoginFragmentListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_login;
    }

    /**
     * Binds the views and routes every click and text change back into this fragment. It then
     * prefills the phone field from the arguments, placing the cursor at the end and showing the
     * clear icon.
     */
    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        et_phone_num = (EditText) rootView.findViewById(R.id.et_phone_num);
        iv_phone_cancel = (ImageView) rootView.findViewById(R.id.iv_phone_cancel);
        et_verificationcode = (EditText) rootView.findViewById(R.id.et_verificationcode);
        iv_verificationcode_cancel = (ImageView) rootView.findViewById(R.id.iv_verificationcode_cancel);
        btn_getVerification = (Button) rootView.findViewById(R.id.btn_getVerification);
        tv_speech_verification = (TextView) rootView.findViewById(R.id.tv_speech_verification);
        btn_login = (TextView) rootView.findViewById(R.id.btn_login);
        login_register = (TextView) rootView.findViewById(R.id.login_register);


        btn_getVerification.setOnClickListener(this);
        login_register.setOnClickListener(this);
        tv_speech_verification.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        et_phone_num.addTextChangedListener(this);
        et_verificationcode.addTextChangedListener(this);
        iv_phone_cancel.setOnClickListener(this);
        iv_verificationcode_cancel.setOnClickListener(this);
        String phoneSrc = currentPhoneNum();
        if (!TextUtils.isEmpty(phoneSrc)) {
            et_phone_num.setText(phoneSrc);
            et_phone_num.setSelection(phoneSrc.length());
            iv_phone_cancel.setVisibility(View.VISIBLE);
        }
    }

    private String currentPhoneNum() {
        // Fragments should never have null arguments.
        Bundle arguments = getArguments();
        // Throws if the fragment was created without arguments, for example by calling the
        // constructor directly instead of newInstance.
        Preconditions.checkNotNull(arguments, "Fragment arguments cannot be null");
        return arguments.getString(INTENT_EXTRA_PARAM_PHONE_NUM);
    }


    /**
     * Any edit to either field disables login first. afterTextChanged turns it back on only when
     * both fields hold text.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        btn_login.setEnabled(false);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires for edits in either field, so the host receives the current trimmed phone number
        // even when only the code changed.
        if (smsLoginFragmentListener != null) {
            smsLoginFragmentListener.synInputPhone(et_phone_num.getText().toString().trim());
        }

        if (!et_phone_num.getText().toString().equals("")) {
            iv_phone_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        }

        if (!et_verificationcode.getText().toString().equals("")) {
            iv_verificationcode_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_verificationcode_cancel.setVisibility(View.INVISIBLE);
        }

        // There is no else branch because beforeTextChanged has already disabled the button for
        // this edit.
        if (!et_phone_num.getText().toString().equals("") && !et_verificationcode.getText().toString().equals("")) {
            btn_login.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_getVerification) {
            // Requests are ignored while two or more seconds remain. At 1 s or 0 s a tap goes
            // through and the timer is started again.
            if (count > 1) {
                return;
            }
            String phone = et_phone_num.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterPhoneMsg);
                return;
            } else if (!Functions.isPhoneNumber(phone)) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }
            if (smsLoginFragmentListener != null) {
                smsLoginFragmentListener.sendVertifyCode(phone, "message", "0");
            }
            // The countdown starts even when no listener is attached and no request went out.
            timer.start();
        } else if (id == R.id.tv_speech_verification) {
            if (count > 1) {
                return;
            }
            String phoneStr = et_phone_num.getText().toString();
            if (phoneStr.equals("")) {
                DialogManager.getInstance().showOneButtonTips(Constants.enterPhoneMsg);
                return;
            } else if (!Functions.isPhoneNumber(phoneStr)) {
                DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
                return;
            }
            if (smsLoginFragmentListener != null) {
                smsLoginFragmentListener.sendVertifyCode(phoneStr, "voice", "0");
            }
            timer.start();
        } else if (id == R.id.login_register) {
            if (smsLoginFragmentListener != null) {
                smsLoginFragmentListener.gotoRegister();
            }
        } else if (id == R.id.btn_login) {
            // Login is refused without a network connection. The remaining checks happen in
            // smsLogin.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                return;
            }
            smsLogin();
        } else if (id == R.id.iv_phone_cancel) {
            et_phone_num.setText("");
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_verificationcode_cancel) {
            et_verificationcode.setText("");
            iv_verificationcode_cancel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 手机验证码登录
     */
    private void smsLogin() {
        // Guards against a click that arrives before initWidget has bound the fields.
        if (et_phone_num == null || et_verificationcode == null) {
            return;
        }

        String phone = et_phone_num.getText().toString().trim();
        String verification = et_verificationcode.getText().toString().trim();

        // The trimmed number must be exactly 11 characters long. The verification code's content
        // is not checked here.
        if (phone.length() > 11 || phone.length() < 11) {
            DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);
            return;
        }
        // Login also needs a non-empty server base URL from Constants. Without one, a toast is
        // shown and nothing is sent.
        if (Constants.currentBaseUrl == null || Constants.currentBaseUrl.equals("")) {
            EDRApplication.getInstance().toastUtils.showToast("服务域名不能为空");
            return;
        }

        if (smsLoginFragmentListener != null) {
            smsLoginFragmentListener.loginByMessage(phone, verification);
        }
    }

    /**
     * Returns the code button and voice hint to their idle look. It skips all of this when the
     * inherited isResume flag is false.
     */
    private void setVerificationState() {
        if(!isResume){
            return;
        }
        if (btn_getVerification != null) {
            btn_getVerification.setEnabled(true);
            btn_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_normal);
            btn_getVerification.setTextColor(ContextCompat.getColor(EDRApplication.getInstance(), R.color.title_bar_bg_color));
            btn_getVerification.setText(getResources().getString(R.string.get_verificationcode));
        }
        if (tv_speech_verification != null) {
            SpannableString spStr = new SpannableString("无法收到短信验证码？试试语音验证");
            // The span covers indices 10 to 15, the last six characters of the 16-character hint
            // after the question mark, and colours them.
            spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_speech_verification.setText(spStr);
        }
    }

    /**
     * Lets the host stop the countdown early, for example after a failed send. Clearing count
     * unblocks new requests at once.
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
            count = 0;
            setVerificationState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            // Setting the timer to null makes later resetTimer calls do nothing.
            timer = null;
        }
    }

    /**
    * 验证码登录回调接口
    * */
    public interface SMSLoginFragmentListener {
        /**
         * Called with "message" or "voice" as the send type and "0" as the last argument, and only
         * after the phone number has passed validation.
         */
        void sendVertifyCode(String phone, String sendVertifyType, String isLogined);

        void loginByMessage(String phone, String vertifyCode);

        void synInputPhone(String phone);

        void gotoRegister();
    }
}
