/*
 * Changes the user's password on the server and copies the new password into the cached user.
 * updatePassword sends the static user id and token from Constants, with the old and new password,
 * to updatePasswordByPassword without a loading dialog. The Observer posts what=0 with the Result
 * for every response. It posts -3 when offline or when the request fails.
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
import com.example.uilibrary.databinding.ActivityUpdatepwBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @ Description:用户ViewModel
 */
public class UserPwEditorViewModel extends BaseObservable {

    private Context context;
    private ActivityUpdatepwBinding binding;
    private Handler handler;

    public UserPwEditorViewModel(Context context, ActivityUpdatepwBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    public void updatePassword(String oldPw, String newPw) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);
            }
            return;
        }

        // oldPw and newPw follow the user id and token unchanged; no local check of either happens
        // before sending.
        RetrofitServiceImpl.getInstance(context).updatePasswordByPassword(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handlePasswordResult((Result) o);
            }

            public void handlePasswordResult(Result<UserEntityNew> obj) {
                // The local copy is updated only on return code "0" with a logged-in user;
                // "0".equals also tolerates a null return code.
                if (obj != null && "0".equals(obj.getReturncode()) && Constants.currentUser != null) {
                    if (Constants.currentUser.getBasic_info() != null) {
                        // newPw is the captured method argument, stored as given into the user's
                        // basic info before the SQLite row is rewritten.
                        Constants.currentUser.getBasic_info().setPassword(newPw);
                        SqliteDataManager.getInstance(context).updateUser(Constants.currentUser);
                        SqliteDataManager.getInstance(context).close();
                    }
                }
                Message message = new Message();
                // what=0 is posted whatever the return code, so the handler must read obj to tell
                // success from failure.
                message.what = 0;
                message.obj = obj;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    handler.sendEmptyMessage(-3);
                }
            }

            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, oldPw, newPw);
    }


}
