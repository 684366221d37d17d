/*
 * Sends a terminal binding request made of finUser, password and submit, together with the user id
 * and token from Constants, and reports the outcome to the screen through a Handler. A loading
 * dialog is shown before the request and dismissed on the result, on error or on completion. When
 * the reply carries a user and a current user exists, its fin_info is copied onto
 * Constants.currentUser and saved to SQLite before the return code becomes a message.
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
import com.example.uilibrary.databinding.ActivityTerminalBindingBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TerminalBindingViewModel extends BaseObservable {
    private LoadingDialog loadingDialog = null;

    private Context context;
    private Handler handler;
    private ActivityTerminalBindingBinding binding;

    public TerminalBindingViewModel(Context cx, ActivityTerminalBindingBinding bb, Handler h) {
        context = cx;
        binding = bb;
        handler = h;

        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Without network it posts -3 and neither shows the dialog nor sends the request.
     */
    public void bindTerminal(String finUser, String password, String submit) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);//返回码是-3时，没有网络
            }

            return;
        }

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).bindTerminal(new Observer<Result<UserEntityNew>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<UserEntityNew> value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed before the failure is posted as -8, so it does not stay up
                // after an error.
                loadingDialog.dismiss();

                if (handler != null) {
                    handler.sendEmptyMessage(-8);//返回码-8时，网络出错
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            // fin_info is copied and saved whatever the return code, as long as the reply has
            // data. The codes map as "0" to -1, "100" to -4, "200" to -5 and "400" to -6; any
            // other code leaves what at 0, and the message still carries the Result.
            public void handleResult(Result<UserEntityNew> obj) {
                loadingDialog.dismiss();

                if (obj != null) {
                    UserEntityNew en = obj.getData();

                    if(en != null && Constants.currentUser != null) {
                        Constants.currentUser.setFin_info(en.getFin_info());

                        SqliteDataManager.getInstance(context).updateUser(Constants.currentUser);
                        SqliteDataManager.getInstance(context).close();
                    }

                    Message msg = new Message();
                    if (obj.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    }

                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }

        }, Constants.userId, Constants.userToken, finUser, password, submit);
    }
}
