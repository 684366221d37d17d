/*
 * Logs a user in by binding a phone number, and requests verification codes for that flow.
 * loginWithPhoneBinding shows a loading dialog and calls addUserPhoneByOtherMethod. When the
 * returned Result carries user data, the stored user in SQLite is replaced and the static
 * Constants.currentUser, userId and userToken are set, so later requests from other view models
 * send the new credentials. requestVerifyCode calls fetchVerifyCode without the dialog. Results go
 * to the caller's Handler: what=0 after login, 1 for a verification code, and -3 when offline or
 * when the login request fails.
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
import com.example.uilibrary.databinding.ActivityPhonebindingLoginBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @ Description:用户ViewModel
 */
public class UserPhoneBindingLoginViewModel extends BaseObservable {

    private Context context;
    private ActivityPhonebindingLoginBinding binding;
    private Handler handler;
    private LoadingDialog loadingDialog;

    public UserPhoneBindingLoginViewModel(Context context, ActivityPhonebindingLoginBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * All nine arguments are passed unchanged, in this order, to the service call.
     */
    public void loginWithPhoneBinding(String type, String areaCode, String phoneNum, String vertifyCode, String deviceType, String devicemodel, String deviceId, String pushtoken, String devicetoken) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);
            }
            return;
        }

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).addUserPhoneByOtherMethod(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The cast checks only the raw Result type; the helper treats it as carrying
                // UserEntityNew.
                handleLoginResult((Result) o);
            }

            public void handleLoginResult(Result<UserEntityNew> obj) {
                loadingDialog.dismiss();
                // Only a non-null data block updates local state. Otherwise the Result is still
                // posted with what=0, and the handler must inspect it.
                if (obj.getData() != null) {
                    // Clearing first lets the saved user replace whatever user was stored before.
                    SqliteDataManager.getInstance(context).clearUser();
                    Constants.currentUser = obj.getData();
                    // Without basic info, userId keeps its previous value, while the token is
                    // overwritten in every case inside this branch.
                    if (obj.getData().getBasic_info() != null) {
                        Constants.userId = obj.getData().getBasic_info().getUserAccount();
                    }
                    Constants.userToken = obj.getData().getToken();
                    SqliteDataManager.getInstance(context).saveUser(obj.getData());
                    // The manager is closed right after saving; later callers obtain it again
                    // through getInstance.
                    SqliteDataManager.getInstance(context).close();
                }
                Message message = new Message();
                message.what = 0;
                message.obj = obj;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessage(-3);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        }, type, areaCode, phoneNum, vertifyCode, deviceType, devicemodel, deviceId, pushtoken, devicetoken);

    }

    /**
     * The three strings are passed unchanged to fetchVerifyCode. A failure posts nothing to the
     * handler, because onError is empty.
     */
    public void requestVerifyCode(String type, String phone, String vertify) {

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
                handleVerifyCodeResult((Result) o);
            }

            public void handleVerifyCodeResult(Result<VertifyEntity> obj) {
                Message message = new Message();
                // what=1 is posted for every emitted Result whatever its return code, so the
                // handler must check the code itself.
                message.what = 1;
                message.obj = obj;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, type, phone, vertify);
    }
}
