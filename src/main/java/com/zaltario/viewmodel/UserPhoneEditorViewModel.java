/*
 * Changes or binds the user's phone number and checks verification codes, reporting each outcome
 * to the caller's Handler. updatePhone and bindPhone show a loading dialog and send the static
 * user id and token from Constants with their inputs. On return code "0", updatePhone posts what=0
 * and bindPhone posts what=1. updatePhone also writes the new phone into Constants.currentUser and
 * its SQLite copy. checkVerifyCode runs without the dialog and posts 2 on success. All three map
 * failure codes the same way and report -3 only when offline; request errors post nothing.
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
import com.example.uilibrary.databinding.ActivityUpdatephoneBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @ Description:用户ViewModel
 */
public class UserPhoneEditorViewModel extends BaseObservable {
    /**
     * One dialog per view model, shared by updatePhone and bindPhone.
     */
    private LoadingDialog loadingDialog = null;
    private Context context;
    private ActivityUpdatephoneBinding binding;
    private Handler handler;

    public UserPhoneEditorViewModel(Context context, ActivityUpdatephoneBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * phone, loginaccount and vertifycode are passed unchanged after the user id and token.
     */
    public void updatePhone(String phone, String loginaccount, String vertifycode) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);
            }
            return;
        }

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).updateUserPhone(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleUpdatePhoneResult((Result) o);
            }

            public void handleUpdatePhoneResult(Result obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    // Local data changes only on "0", so any other reply leaves the cached phone
                    // as it was.
                    if (obj.getReturncode().equals("0")) {
                        message.what = 0;
                        // Without a current user or basic info, what=0 is still posted but nothing
                        // local is updated.
                        if (Constants.currentUser != null) {
                            if (Constants.currentUser.getBasic_info() != null) {
                                // phone is the method argument captured by the anonymous Observer,
                                // so the value stored is the one sent in the request.
                                Constants.currentUser.getBasic_info().setPhone(phone);
                                SqliteDataManager.getInstance(context).updateUser(Constants.currentUser);
                                SqliteDataManager.getInstance(context).close();
                            }
                        }
                    } else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    } else {
                        message.what = -5;
                    }
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // This only dismisses the dialog; the handler hears nothing when the request
                // fails.
                loadingDialog.dismiss();
            }

            // The dialog is closed only in onNext and onError, since onComplete is empty.
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, phone, loginaccount, vertifycode);
    }

    /**
     * Sends accountcode, verifycode and phone through checkUserPhone. Success posts what=1 and
     * changes no local data.
     */
    public void bindPhone(String accountcode, String verifycode, String phone) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);
            }
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).checkUserPhone(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleBindPhoneResult((Result) o);

            }

            public void handleBindPhoneResult(Result<UserEntityNew> obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if (obj.getReturncode().equals("0")) {
                        message.what = 1;
                    } else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    } else {
                        message.what = -5;
                    }
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, accountcode, verifycode, phone);
    }

    /**
     * Calls fetchVerifyCode with the code, area code and phone, the same service call
     * UserPhoneBindingLoginViewModel uses to request a code; success posts what=2.
     */
    public void checkVerifyCode(String verifyCode, String areaCode, String phone) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);
            }
            return;
        }

        RetrofitServiceImpl.getInstance(context).fetchVerifyCode(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleCheckCodeResult((Result) o);

            }

            public void handleCheckCodeResult(Result<VertifyEntity> obj) {
                // There is no dialog to dismiss here, since checkVerifyCode never shows one.
                if (obj != null) {
                    Message message = new Message();
                    if (obj.getReturncode().equals("0")) {
                        message.what = 2;
                    } else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    } else {
                        message.what = -5;
                    }
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }, verifyCode, areaCode, phone);
    }
}
