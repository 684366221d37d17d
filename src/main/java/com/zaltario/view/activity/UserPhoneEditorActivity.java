/*
 * Runs a two-step phone change: the user first confirms the current number with an SMS or voice
 * code, then enters a new number and confirms it the same way. isBinding chooses which of the two
 * layouts is visible and which fields the shared TextWatcher checks. It starts false, and only a
 * what==1 message from the view model sets it true. Clicks check the input and pass the work to
 * UserPhoneEditorViewModel, which replies through mhandler; a what==2 reply stores the code id
 * that each later confirm sends. Two 60-second CountDownTimers lock the code buttons and record
 * the seconds left, which gate the voice-code links.
 */
package com.zaltario.view.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityUpdatephoneBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.viewmodel.UserPhoneEditorViewModel;
import com.zaltario.widget.TitleBar;

/**
 * The activity is its own listener for text changes, clicks and title-bar events, so each callback
 * below branches on the view id or on isBinding.
 */
public class UserPhoneEditorActivity extends BaseActivity  implements TextWatcher,View.OnClickListener,TitleBar.OnChildClickedListener,TitleBar.TitleCreator{

    private UserPhoneEditorViewModel viewModel;
    private ActivityUpdatephoneBinding binding;
    private TitleBar mTitleBar;
    private LinearLayout layout_binding;
    private LinearLayout layout_unbinding;


    private TextView new_phone;
    private EditText new_verificationcode;
    private TextView new_getVerification;
    private TextView new_confirm_blue;
    private TextView new_confirm_gray;
    private TextView btn_new_speech_verification;
    private TextView btn_old_speech_verification;

    /**
     * Written only by newtimer.onTick. It starts at 0, and the voice link for the new number does
     * nothing while it is above 1.
     */
    private long bindCount = 0;//手机绑定验证倒数时间
    /**
     * Written only by oldtimer.onTick, and it gates the voice link for the current number in the
     * same way.
     */
    private long unBindCount = 0;//手机解绑验证倒数时间

    private boolean isBinding = false;//false表示解绑原手机，true表示绑定新手机
    /**
     * Public field set to the new number each time a binding confirm passes validation.
     */
    public String phone = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_updatephone;
    }

    @Override
    protected void onCreateBinding() {
        // binding must be assigned before init(), because init reads every view from it.
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }

    private TextView old_phone;
    private EditText old_verificationcode;
    private TextView old_getVerification;
    private TextView old_confirm_blue;
    private TextView old_confirm_gray;


    private void init(){
        // mhandler is a field initialiser, so it already exists when onCreateBinding calls init
        // and is not passed as null.
        viewModel= new UserPhoneEditorViewModel(this,binding, mhandler);
        binding.setViewModel(viewModel);
        layout_binding =  binding.layoutBinding;

        new_phone = binding.newPhone;
        new_verificationcode= binding.newVerificationcode;
        new_getVerification= binding.newGetVerification;
        new_confirm_blue= binding.newConfirmBlue;
        new_confirm_gray= binding.newConfirmGray;

        btn_old_speech_verification= binding.btnOldSpeechVerification;
        SpannableString styledText2 = new SpannableString("无法收到短信验证码？试试语音验证");
        // Indices 10 to 16 cover the last six characters of the 16-character prompt, the part that
        // reads 试试语音验证, and colour them blue. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge uncoloured.
        styledText2.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10,16 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_old_speech_verification.setText(styledText2);
        btn_old_speech_verification.setOnClickListener(this);//语音验证--原手机号码

        btn_new_speech_verification = binding.btnNewSpeechVerification;
        SpannableString styledText = new SpannableString("无法收到短信验证码？试试语音验证");
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10,16 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_new_speech_verification.setText(styledText);
        btn_new_speech_verification.setOnClickListener(this);//语音验证--绑定手机号码

        new_getVerification.setOnClickListener(this);
        new_confirm_blue.setOnClickListener(this);

        layout_unbinding =  binding.layoutUnbinding;


        old_phone= binding.oldPhone;
        //设置手机
        if(Constants.currentUser != null && Constants.currentUser.getBasic_info() != null){
            String phone = Constants.currentUser.getBasic_info().getPhone();
            old_phone.setText(phone);
        }
        old_verificationcode= binding.oldVerificationcode;
        old_getVerification= binding.oldGetVerification;
        old_confirm_blue= binding.oldConfirmBlue;
        old_confirm_gray= binding.oldConfirmGray;

        old_getVerification.setOnClickListener(this);
        old_confirm_blue.setOnClickListener(this);

       // One watcher serves all three inputs, so its callbacks cannot tell which field changed and
       // instead recheck the fields of the current mode. old_phone is not watched.
       old_verificationcode.addTextChangedListener(this);

       new_phone.addTextChangedListener(this);
       new_verificationcode.addTextChangedListener(this);

        // isBinding is always false at this point, so the unbinding layout is shown first.
        if(isBinding){
            layout_binding.setVisibility(View.VISIBLE);
            layout_unbinding.setVisibility(View.GONE);
        }else{
            layout_binding.setVisibility(View.GONE);
            layout_unbinding.setVisibility(View.VISIBLE);
        }




        mTitleBar=binding.navTitleBar;
        mTitleBar.initTitle(this,this);
    }






    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the binding confirm checks the network; the other branches go straight to the view
        // model.
        if (id == R.id.new_confirm_blue) {//绑定手机
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    return;
                }

                String mobile3 = new_phone.getText().toString();
                if (mobile3 == null || TextUtils.isEmpty(mobile3)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.enterPhoneMsg);
                    return;
                }
                String verificationcode = new_verificationcode.getText().toString();
                if (verificationcode == null || TextUtils.isEmpty(verificationcode)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.enterCodeMsg);
                    return;
                }

                phone = new_phone.getText().toString();
                // vertifyCodeId is null until a what==2 message has arrived, and is sent as is.
                viewModel.updatePhone(mobile3,vertifyCodeId, verificationcode);

        } else if (id == R.id.old_confirm_blue) {//解绑手机
                // This local phone shadows the public field, which this branch leaves unchanged.
                String phone = old_phone.getText().toString();
                String code = old_verificationcode.getText().toString();
                if (phone == null || TextUtils.isEmpty(phone)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.enterPhoneMsg);
                    return;
                }
                if (code == null || TextUtils.isEmpty(code)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.enterCodeMsg);
                    return;
                }
                // The unbinding confirm calls bindPhone. The handler's what==1 case is what
                // switches the screen to the binding layout.
                viewModel.bindPhone(phone,vertifyCodeId, code);
        } else if (id == R.id.old_getVerification) {//解绑--获取短信验证码
                //获取验证码
                String mobile1 = old_phone.getText().toString();
                // An empty value gets its own message before the format check by
                // Functions.isPhoneNumber.
                if (mobile1.equals("")) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入手机号");
                    return;
                }
                if (!Functions.isPhoneNumber(mobile1)) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // "message" asks for an SMS code and the voice branches pass "voice". All four
                // requests pass "0" as the third argument.
                viewModel.checkVerifyCode(mobile1,"message","0");

                // The button is disabled before the 60-second countdown starts so further taps
                // send no new requests. Only oldtimer.onFinish enables it again.
                old_getVerification.setEnabled(false);
                oldtimer.start();
        } else if (id == R.id.new_getVerification) {//绑定--获取短信验证码
                //获取验证码
                String mobile2 = new_phone.getText().toString();
                if (mobile2.equals("")) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入手机号");
                    return;
                }
                if (!Functions.isPhoneNumber(mobile2)) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入正确的手机号");
                    return;
                }
                viewModel.checkVerifyCode(mobile2,"message","0");
                new_getVerification.setEnabled(false);
                newtimer.start();
        } else if (id == R.id.btn_new_speech_verification) {//绑定--语音验证
                // For example, a tick at 42 s left sets bindCount to 42, so a tap on the voice
                // link returns here. Before any countdown, bindCount is 0 and the tap goes
                // through.
                if (bindCount > 1) {
                    return;
                }
                String newphone = new_phone.getText().toString();
                if (newphone.equals("")) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.enterPhoneMsg);
                    return;
                }
                if (!Functions.isPhoneNumber(newphone)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.invalidPhoneMsg);
                    return;
                }
                viewModel.checkVerifyCode(newphone,"voice","0");
                // A voice request also locks the SMS button and starts the same timer, so the two
                // kinds of request share one 60-second wait.
                new_getVerification.setEnabled(false);
                newtimer.start();
        } else if (id == R.id.btn_old_speech_verification) {//解绑--语音验证
                if (unBindCount>1){
                    return;
                }
                String oldphone = old_phone.getText().toString();
                if (oldphone.equals("")) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.enterPhoneMsg);
                    return;
                }
                if (!Functions.isPhoneNumber(oldphone)) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.invalidPhoneMsg);
                    return;
                }

                viewModel.checkVerifyCode(oldphone,"voice","0");
                old_getVerification.setEnabled(false);
                oldtimer.start();
        }
    }

    /**
     * Counts 60000 ms in 1000 ms ticks. The label uses integer division, so 57400 ms left shows
     * 重新获取(57).
     */
    private CountDownTimer oldtimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Replaces the voice prompt with an unstyled copy, which removes its blue link colour
            // while the countdown runs.
            SpannableString styledText = new SpannableString("无法收到短信验证码？试试语音验证");
            btn_old_speech_verification.setText(styledText);
            old_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_pressed);
            old_getVerification.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            unBindCount = millisUntilFinished/1000;
            old_getVerification.setText("重新获取("+(millisUntilFinished/1000)+")");
        }

        @Override
        public void onFinish() {
            // Turns the get-code button back on, restores its normal style and label, and puts the
            // blue span back on the voice prompt.
            old_getVerification.setEnabled(true);
            old_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_normal);
            old_getVerification.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
            old_getVerification.setText(getResources().getString(R.string.get_verificationcode));

            Spannable styledText = new SpannableString("无法收到短信验证码？试试语音验证");
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_old_speech_verification.setText(styledText);
        }
    };
    /**
     * Works like oldtimer but for the new-number views. On finish its text colour is color_blue_tv
     * rather than title_bar_bg_color.
     */
    private CountDownTimer newtimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            SpannableString styledText = new SpannableString("无法收到短信验证码？试试语音验证");
            btn_new_speech_verification.setText(styledText);

            new_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_pressed);
            new_getVerification.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            bindCount = millisUntilFinished/1000;
            new_getVerification.setText("重新获取("+(millisUntilFinished/1000)+")");
        }

        @Override
        public void onFinish() {
            new_getVerification.setEnabled(true);
            new_getVerification.setBackgroundResource(R.drawable.shape_btn_vertify_normal);
            new_getVerification.setTextColor(getResources().getColor(R.color.color_blue_tv));
            new_getVerification.setText(getResources().getString(R.string.get_verificationcode));

            Spannable styledText = new SpannableString("无法收到短信验证码？试试语音验证");
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1482f0")), 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_new_speech_verification.setText(styledText);
        }
    };
    /**
     * Code id returned by the last successful code request, sent with either confirm.
     */
    private  String vertifyCodeId;

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops later ticks from updating views after the activity is gone.
        oldtimer.cancel();
        newtimer.cancel();
        super.onDestroy();
    }

    @Override
    public void createTitleObj(Context context,TitleBar.TitleObject object){
        object.mStyle= 20;
        object.mLeftDrawable=getResources().getDrawable(R.drawable.icon_back);
        // The title starts as the unbinding title. The handler's what==1 case changes the text to
        // the binding title.
        object.mTitle_text=getString(R.string.unbindingphone);
        object.mListener=this;
    }
    @Override
    public void getTitle(TitleBar titleBar) {
        mTitleBar=titleBar;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Unboxing assumes every title child carries an Integer tag. A null tag would throw
        // NullPointerException and any other type ClassCastException.
        int tag=(Integer)v.getTag();
        if(tag==TitleBar.title_left_layout_id) {
           UserPhoneEditorActivity.this.finish();
        }

        // Only the left title layout finishes the activity. Every tag returns false.
        return false;
    }


    /**
     * A no-argument Handler uses the Looper of the thread that builds the activity. msg.obj is
     * cast to Result before the switch, for every message code.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://绑定手机成功or解绑手机成功

                    // Both branches show the server's info text, and then the screen closes.
                    if (isBinding) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());

                    } else {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());

                    }
                    finish();
                    break;

                case 1://手机解绑成功，需要绑定新手机
                    // Setting the flag first makes the TextWatcher check the new-number fields
                    // from now on. The title and layouts then switch to the binding step.
                    isBinding = true;//修改绑定手机的标志
                    mTitleBar.tv_title.setText(getString(R.string.bindingphone));
                    //隐藏解绑界面，显示绑定界面
                    layout_binding.setVisibility(View.VISIBLE);
                    layout_unbinding.setVisibility(View.GONE);
                    break;
                case 2://获取验证码
                    VertifyEntity vertifyEntity = (VertifyEntity) result.getData();
                    // The id is replaced only when the reply holds a non-null entity and id.
                    // Otherwise the earlier id is kept.
                    if(vertifyEntity !=null ){
                        if(vertifyEntity.getId() !=null ){
                            vertifyCodeId = vertifyEntity.getId();
                        }
                    }
                    break;
                    // -8 reports a timed-out request with a fixed message.
                    case -8:
                        //超时
                        EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);

                    break;
                // -5 shows the server's message, but only when the result and its info are both
                // present.
                case -5:
                    //msg
                    if(result!=null && result.getInfo()!=null){
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }

                    break;
                // -6 hands the info text to forceLogout, and does nothing when the result or its
                // info is null.
                case -6:
                    //强制登出
                    if(result !=null && result.getInfo() !=null){
                        EdrDataManger.getInstance().forceLogout(UserPhoneEditorActivity.this,result.getInfo());
                    }


                    break;

            }
        }
    };



    /*********************************输入框文字变化监听**********************/
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit first greys out the confirm button of the current step. afterTextChanged turns it
     * back on only if the required fields are filled.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isBinding) {
            new_confirm_gray.setVisibility(View.VISIBLE);
            new_confirm_blue.setVisibility(View.GONE);
        } else {
            old_confirm_gray.setVisibility(View.VISIBLE);
            old_confirm_blue.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The binding step needs both the new number and its code. The unbinding step needs only
        // the code, since the current number is prefilled.
        if (isBinding) {
            if (!new_phone.getText().toString().equals("")  && !new_verificationcode.getText().toString().equals("") ) {
                new_confirm_blue.setVisibility(View.VISIBLE);
                new_confirm_gray.setVisibility(View.GONE);
            }
        } else {
            if (!old_verificationcode.getText().toString().equals("") ) {
                old_confirm_blue.setVisibility(View.VISIBLE);
                old_confirm_gray.setVisibility(View.GONE);
            }
        }

    }

}
