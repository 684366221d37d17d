/*
 * Password login screen that checks the entered phone and password, then passes the phone and an
 * MD5 hash of the password to the host Activity through PasswordLoginFragmentListener. The
 * listener is picked up in onAttach only if the host implements it, and every call to it is
 * null-guarded. initWidget points both fields at the same TextWatcher and all buttons at the same
 * click handler, then prefills the phone from the argument set by newInstance. Each edit disables
 * the login button, re-enables it only when both fields are non-empty, and reports the current
 * phone text to the host.
 */
package com.zaltario.view.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.MD5Util;
import com.common.utils.NetworkUtils;
import com.example.uilibrary.R;
import com.google.common.base.Preconditions;
import com.zaltario.manager.DialogManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.ForgetPwActivity;
import com.zaltario.view.fragment.BaseFragment;

public class PasswordLoginFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private static final String TAG = "PasswordLoginFragment";

    private TextView btn_login;

    private TextView forgetpw;

    private EditText login_phone;

    private EditText login_password;

    /**
     * 输入手机号清空按钮
     */
    private ImageView iv_phone_cancel;

    /**
     * 密码输入清空按钮
     */
    private ImageView iv_pw_cancel;

    private TextView login_register;

    /**
     * 与宿主Activity交互的接口
     */
    private PasswordLoginFragmentListener passwordLoginFragmentListener;

    /**
     * 当前输入的手机号
     */
    private static final String INTENT_EXTRA_PARAM_PHONE_NUM = "intent_extra_param_phone_num";


    /**
     * 设置当前输入的手机号
     */
    public void setPhone(String phone) {

        // Ignored for empty input and before initWidget has bound the views; in that case only the
        // fragment argument prefills the phone.
        if(!TextUtils.isEmpty(phone)) {
            if(login_phone != null && iv_phone_cancel != null) {
                login_phone.setText(phone);
                login_phone.setSelection(phone.length());
                iv_phone_cancel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 空的公有构造方法，并调用setRetainInstance(true)
     */
    public PasswordLoginFragment() {
        // Keeps this instance across Activity recreation such as rotation, so the fields hold
        // their values.
        setRetainInstance(true);
    }


    /**
     * 以当前手机号作为参数创建PasswordLoginFragment实例
     */
    public static PasswordLoginFragment newInstance(String phoneNum) {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_PARAM_PHONE_NUM, phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host does not implement the interface; login, register and phone
        // sync calls are then silently skipped.
        if (context instanceof PasswordLoginFragmentListener) {
            passwordLoginFragmentListener = (PasswordLoginFragmentListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password_login;
    }


    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        login_phone = (EditText) root.findViewById(R.id.login_phonenum);
        iv_phone_cancel = (ImageView) root.findViewById(R.id.iv_phone_cancel);

        login_password = (EditText) root.findViewById(R.id.login_password);
        iv_pw_cancel = (ImageView) root.findViewById(R.id.iv_pw_cancel);
        login_register = (TextView) root.findViewById(R.id.login_register);
        btn_login = (TextView) root.findViewById(R.id.btn_login);
        forgetpw = (TextView) root.findViewById(R.id.forgetpw);

        iv_phone_cancel.setOnClickListener(this);
        iv_pw_cancel.setOnClickListener(this);
        login_phone.addTextChangedListener(this);
        login_password.addTextChangedListener(this);
        forgetpw.setOnClickListener(this);
        login_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        login_phone.requestFocus();

        String phoneNum = currentPhoneNum();
        if(!TextUtils.isEmpty(phoneNum)) {
            login_phone.setText(phoneNum);
            login_phone.setSelection(phoneNum.length());
            iv_phone_cancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.login_register) {
            if (passwordLoginFragmentListener != null) {
                passwordLoginFragmentListener.gotoRegister();
            }

        } else if (i == R.id.btn_login) {
            // The network check comes before any input validation, so an offline user sees only
            // the network tip.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {

                DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                return;
            }
            checkLogin();

        } else if (i == R.id.forgetpw) {
            if (getActivity() != null) {
                String phoneNum = login_phone.getText().toString().trim();
                Intent intent = ForgetPwActivity.getCallingIntent(getActivity(), EDRApplication.getInstance().getString(R.string.forgetPW), TextUtils.isEmpty(phoneNum)? "": phoneNum);
                // Started on the Activity, so request code 2 is delivered to the Activity's
                // onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 2);
            }

        } else if (i == R.id.iv_phone_cancel) {
            login_phone.setText("");
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        } else if (i == R.id.iv_pw_cancel) {
            login_password.setText("");
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        }
    }


    private void checkLogin() {

        String login_phone_str = login_phone.getText().toString().trim();
        int length = login_phone_str.length();

        // Only the length is checked: exactly 11 characters after trimming passes, while 10 or 12
        // shows the invalid-phone tip.
        if (length > 11 || length < 11) {
            DialogManager.getInstance().showOneButtonTips(Constants.invalidPhoneMsg);

            return;
        }

        // The length is measured on the untrimmed text while the hash below uses the trimmed text,
        // so surrounding spaces count toward the minimum but are not hashed.
        if (login_password.getText().toString().length() < Constants.passwordMinLength) {
            DialogManager.getInstance().showOneButtonTips(Constants.passwordMin6Msg);
            return;
        }

        // Login is refused while no service base URL has been configured.
        if (Constants.currentBaseUrl == null || Constants.currentBaseUrl.equals("")) {
            EDRApplication.getInstance().toastUtils.showToast("服务域名不能为空");
            return;
        }


        if (passwordLoginFragmentListener != null) {
            // Only MD5Util's hash of the trimmed password is handed to the host, never the plain
            // text.
            String passw = MD5Util.md5(login_password.getText().toString().trim());
            passwordLoginFragmentListener.checkLogin(login_phone_str, passw);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit disables the button; afterTextChanged turns it back on once both fields have
        // text.
        btn_login.setEnabled(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so the host is sent the phone text after edits to either
        // field.
        if (passwordLoginFragmentListener != null) {
            passwordLoginFragmentListener.synInputPhone(login_phone.getText().toString().trim());
        }
        if (!login_phone.getText().toString().equals("")) {
            iv_phone_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_phone_cancel.setVisibility(View.INVISIBLE);
        }
        if (!login_password.getText().toString().equals("")) {
            iv_pw_cancel.setVisibility(View.VISIBLE);
        } else {
            iv_pw_cancel.setVisibility(View.INVISIBLE);
        }

        if (!login_phone.getText().toString().equals("") && !login_password.getText().toString().equals("")) {
            btn_login.setEnabled(true);
        }
    }

    public interface PasswordLoginFragmentListener {

        void checkLogin(String phone, String password);

        void gotoRegister();

        void synInputPhone(String phone);
    }


    private String currentPhoneNum() {
        Bundle bundle = getArguments();
        // Throws NullPointerException when the fragment was built with the constructor instead of
        // newInstance, since then no arguments exist; initWidget reaches this on every view
        // creation.
        Preconditions.checkNotNull(bundle, "Fragment arguments cannot be null");
        return bundle.getString(INTENT_EXTRA_PARAM_PHONE_NUM);
    }
}
