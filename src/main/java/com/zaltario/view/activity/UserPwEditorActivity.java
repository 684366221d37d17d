/*
 * Lets the user change their password. Three EditTexts share one TextWatcher that shows or hides a
 * clear icon for each field, and that swaps a grey submit view for a clickable blue one once all
 * three are filled. Submitting checks the network, the minimum lengths and that both new entries
 * match, then passes MD5 hashes to UserPwEditorViewModel. The view model replies through myHander,
 * whose what==0 case reads the Result return code. It then shows a success dialog that closes the
 * activity, shows a message, or forces a logout.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.MD5Util;
import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityUpdatepwBinding;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.viewmodel.UserPwEditorViewModel;
import com.zaltario.widget.TitleBar;

@Deprecated
public class UserPwEditorActivity extends BaseActivity   implements TextWatcher,View.OnClickListener,TitleBar.OnChildClickedListener,TitleBar.TitleCreator{

    private UserPwEditorViewModel viewModel;
    private ActivityUpdatepwBinding binding;
    private TitleBar mTitleBar;

    private EditText oldPw;
    private EditText newPw;
    private EditText renewPw;

    private ImageView iv_newpw_cancel;
    private ImageView iv_oldpw_cancel;
    private ImageView iv_renewpw_cancel;
    private TextView submit_blue;
    private TextView submit_gray;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_updatepw;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }
    private void init(){
        // myHander is a field initialiser, so it exists by the time init runs.
        viewModel= new UserPwEditorViewModel(context,binding,myHander);
        binding.setViewModel(viewModel);
        mTitleBar=binding.navTitleBar;
        mTitleBar.initTitle(this,this);
        oldPw = binding.oldpw;
        newPw = binding.newpw;
        renewPw = binding.renewpw;

        iv_newpw_cancel= binding.ivNewpwCancel;
        iv_oldpw_cancel= binding.ivOldpwCancel;
        iv_renewpw_cancel= binding.ivRenewpwCancel;
        // One watcher on all three fields means afterTextChanged rechecks every field, not only
        // the one that changed.
        oldPw.addTextChangedListener(this);
        newPw.addTextChangedListener(this);
        renewPw.addTextChangedListener(this);

        submit_gray= binding.submitGray;
        submit_blue= binding.submitBlue;
        // Only the blue submit view has a click listener, so the grey one does nothing when
        // tapped.
        submit_blue.setOnClickListener(this);
        iv_renewpw_cancel.setOnClickListener(this);
        iv_oldpw_cancel.setOnClickListener(this);
        iv_newpw_cancel.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_blue) {
                if(!NetworkUtils.isNetworkAvailable(context)){
                    DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);
                    return;
                }
                // Each field must be at least Constants.passwordMinLength characters, and all
                // three failures show the same message.
                if(oldPw.getText().toString().length()< Constants.passwordMinLength){
                    DialogManager.getInstance().showOneButtonTips(Constants.passwordMin6Msg);
                    return;
                }
                if(newPw.getText().toString().length()< Constants.passwordMinLength){
                    DialogManager.getInstance().showOneButtonTips(Constants.passwordMin6Msg);
                    return;
                }
                if(renewPw.getText().toString().length()< Constants.passwordMinLength){
                    DialogManager.getInstance().showOneButtonTips(Constants.passwordMin6Msg);
                    return;
                }
                //判断两次输入密码是否一致
                if(!newPw.getText().toString().equals(renewPw.getText().toString())){
                    DialogManager.getInstance().showOneButtonTips(Constants.passwordMismatchMsg);
                    return;
                }
                // After the match check, renewPw equals newPw, so hashing either gives the same
                // value. The view model receives only the two hashes.
                viewModel.updatePassword(MD5Util.md5(oldPw.getText().toString()),MD5Util.md5(renewPw.getText().toString()));
        } else if (id == R.id.iv_oldpw_cancel) {
                // setText("") also fires the watcher, which greys out submit and hides this icon.
                // The explicit INVISIBLE does the same here.
                oldPw.setText("");
                iv_oldpw_cancel.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_newpw_cancel) {
                newPw.setText("");
                iv_newpw_cancel.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_renewpw_cancel) {
                renewPw.setText("");
                iv_renewpw_cancel.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public boolean OnChildClick(View v) {
        // Like the phone screen, this assumes an Integer tag on each title child. Only the left
        // layout closes the activity.
        int tag=(Integer)v.getTag();
        if(tag==TitleBar.title_left_layout_id) {
            UserPwEditorActivity.this.finish();
        }
        return false;
    }

    /**
     * For what==0, the return code decides the result: "0" opens the success dialog, "200" shows
     * the server text, and "400" forces a logout. A null result or any other code shows nothing.
     */
    Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Result result = (Result) msg.obj;
                    //成功
                    if(result!=null && result.getReturncode().equals("0")){
                        initTipDialog(result.getInfo());

                    }else if(result!=null && result.getReturncode().equals("200")){
                        //msg
                        DialogManager.getInstance().showOneButtonTips(result.getInfo());

                    }else if(result!=null && result.getReturncode().equals("400")){
                        //强制登出
                        EdrDataManger.getInstance().forceLogout(context,result.getInfo());

                    }
                    break;
                // -3 shows the fixed network error message.
                case -3:
                    //网络异常
                    DialogManager.getInstance().showOneButtonTips(Constants.networkErrorMsg);

                    break;
            }
        }
    };


    /**
     * The dialog is built on the activity that ViewManager reports as current. A tap outside does
     * not close it. Its confirm button closes the dialog and then this activity.
     */
    public void initTipDialog(String msgString){
        TipsDialog builder=new TipsDialog(ViewManager.getInstance().getCurrentActivity(),R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("提示");
        builder.setCanceledOnTouchOutside(false);
        builder.setContent(msgString);
        builder.setOneBtnVisible();

        builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                UserPwEditorActivity.this.finish();
            }
        });


        if(!builder.isShowing()){
            builder.show();
        }

    }

    @Override
    public void createTitleObj(Context context,TitleBar.TitleObject object){
        object.mStyle= 20;
        object.mLeftDrawable=getResources().getDrawable(R.drawable.icon_back);
        object.mTitle_text=getString(R.string.change_the_password);
        object.mListener=this;
    }
    @Override
    public void getTitle(TitleBar titleBar) {
        mTitleBar=titleBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Every edit greys out submit first, so a field cleared in the middle of an edit
            // leaves the button disabled.
            submit_gray.setVisibility(View.VISIBLE);
            submit_blue.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
            // Each clear icon shows only while its own field has text.
            if (!oldPw.getText().toString().equals("")) {
                iv_oldpw_cancel.setVisibility(View.VISIBLE);
            } else {
                iv_oldpw_cancel.setVisibility(View.INVISIBLE);
            }
            if (!newPw.getText().toString().equals("")) {
                iv_newpw_cancel.setVisibility(View.VISIBLE);
            } else {
                iv_newpw_cancel.setVisibility(View.INVISIBLE);
            }
            if (!renewPw.getText().toString().equals("")) {
                iv_renewpw_cancel.setVisibility(View.VISIBLE);
            } else {
                iv_renewpw_cancel.setVisibility(View.INVISIBLE);
            }
            // Submit becomes clickable only when all three fields are non-empty. The length and
            // match rules are checked later, on click.
            if (!oldPw.getText().toString().equals("") && !newPw.getText().toString().equals("") && !renewPw.getText().toString().equals("") ) {
                submit_gray.setVisibility(View.GONE);
                submit_blue.setVisibility(View.VISIBLE);
            }

    }
}
