/*
 * Handles the registration and verification code requests for the register screen. A register
 * reply that carries user data replaces the stored users: the SQLite user table is cleared, the
 * new user is inserted, and Constants.userId, Constants.userToken and Constants.currentUser are
 * set from it. The other view models read those same Constants for their requests, so they use the
 * new account from then on. The LoadingDialog is shown only for registration.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.databinding.ActivityRegisterBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegisterViewModel extends BaseObservable {
    private Context context;
    private ActivityRegisterBinding binding;
    private Handler handler;
    private LoadingDialog loadingDialog;
    public RegisterViewModel(Context context,ActivityRegisterBinding binding ,Handler handler){
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Handler codes: -3 offline, 0 for any register response, 1/3 for verification code
     * accepted/rejected, and -8 when the register or verification request fails.
     */
    public void register(String phone, String password, String verificationCode, String inviteCode, String channel
    , String deviceInfo , String deviceType) {
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null) {
                handler.sendEmptyMessage(-3);
            }
        }else{
            loadingDialog.show();
            // The seven arguments go to RetrofitServiceImpl.register in the order received.
            RetrofitServiceImpl.getInstance(context).register(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleResult((Result<UserEntityNew>) o);
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    if(handler != null) {
                        handler.sendEmptyMessage(-8);
                    }
                }

                @Override
                public void onComplete() {
                    loadingDialog.dismiss();

                }
                public void handleResult(Result<UserEntityNew> result) {
                    loadingDialog.dismiss();
                    // The database and Constants change only when data is present. A response
                    // without data still sends what 0 with the Result, so the outcome has to be
                    // read from the Result in obj.
                    UserEntityNew user = result.getData();
                    if(user != null) {

                        // Clearing runs before the insert, on the same manager that is closed
                        // afterwards.
                        SqliteDataManager.getInstance(context).clearUsers();
                        // userId changes only when basic info exists. Otherwise the previous
                        // Constants.userId stays while the token and current user change.
                        if(result.getData().getBasic_info() != null){
                            Constants.userId = result.getData().getBasic_info().getUserAccount();
                        }

                        Constants.userToken = user.getToken();
                        Constants.currentUser = user;
                        SqliteDataManager.getInstance(context).insertUser(user);
                        SqliteDataManager.getInstance(context).close();
                    }

                    Message message = new Message();
                    message.what =0;
                    message.obj = result;
                    handler.sendMessage(message);

                }
            }, phone , password , verificationCode , inviteCode, channel,deviceInfo , deviceType);
        }
    }

    /**
     * Matches PasswrodSettingViewModel.verifyCode: one Message per call, what 1 for return code 0,
     * 3 for any other code, and -8 on failure.
     */
    public void sendVerifyCode(final String phone, String country,String verifyCode) {
        final Message message = new Message();
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null) {
                handler.sendEmptyMessage(-3);
            }
        }else {

            RetrofitServiceImpl.getInstance(context).verifyCode(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleResult((Result<VertifyEntity>) o);
                }

                @Override
                public void onError(Throwable e) {
                    message.what = -8;
                    handler.sendMessage(message);
                }

                @Override
                public void onComplete() {

                }

                public void handleResult(Result<VertifyEntity> result) {
                    if(result != null) {
                        if(result.getReturncode().equals("0")) {
                            message.obj = result;
                            message.what = 1;
                        }else {
                            message.obj = result;
                            message.what = 3;
                        }
                        handler.sendMessage(message);
                    }
                }

            }, phone, country, verifyCode);
        }
    }
}
