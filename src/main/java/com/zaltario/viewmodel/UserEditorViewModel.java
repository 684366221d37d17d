/*
 * Sends a map of edited user fields to the server and reports the result to the caller's Handler.
 * updateUserInfo checks connectivity, shows the loading dialog, and passes an Observer with the
 * static user id and token from Constants to RetrofitServiceImpl. The Observer dismisses the
 * dialog and posts a Message: what encodes the outcome and obj holds the Result.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivityUserediterBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * @ Description:用户ViewModel
 */
public class UserEditorViewModel extends BaseObservable {
    /**
     * Public, unlike the other fields, so code outside the class can reach the same dialog.
     */
    public LoadingDialog loadingDialog;
    private Context context;
    private ActivityUserediterBinding binding;
    private Handler handler = null;

    public UserEditorViewModel(Context context, ActivityUserediterBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * The map is passed unchanged after the user id and token; its keys and values are whatever
     * the caller collected.
     */
    public void updateUserInfo(HashMap<String, String> userMap) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                // Offline is reported as -3, the same code onError sends when the request fails.
                handler.sendEmptyMessage(-3);
            }
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).updateUserInfo(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                Result obj = (Result) o;
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    message.obj = obj;
                    // Mapping: "0" gives 0, "100" gives -4, "200" gives -5 and "400" gives -6; an
                    // unlisted code leaves what at its default 0, with obj still attached.
                    if (obj.getReturncode().equals("0")) {
                        message.what = 0;
                    } else if (obj.getReturncode().equals("100")) {
                        message.what = -4;

                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;

                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    // The null check covers a view model built without a handler; the Result is
                    // then dropped after the dialog closes.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }

                }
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
        }, Constants.userId, Constants.userToken, userMap);
    }
}
