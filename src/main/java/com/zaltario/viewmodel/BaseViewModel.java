/*
 * Asks the server whether the current user may use a given URL and reports the answer to a
 * Handler. Return code "0" becomes -1, "202" becomes 202 and "400" becomes -6, with the Result as
 * obj; a failed request sends -8.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.elmeto.model.Result;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends BaseObservable {
    /**
     * Nothing in this class assigns context, so it stays null unless a subclass sets it before
     * requestData.
     */
    protected Context context = null;

    public void requestData(final String urlGet, final Handler handler){
        RetrofitServiceImpl.getInstance(context).checkUserRightLimit(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result) value);
            }

            public void handleResult(Result result) {
                if (result != null) {
                    Message msg = new Message();
                    if (result.returncode.equals("0")) {
                        msg.what = -1;
                    } else if (result.returncode.equals("202")) {
                        msg.what = 202;
                    } else if (result.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    // Any other return code leaves what at 0, and the message still carries the
                    // Result.
                    msg.obj = result;
                    if (handler != null){
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId, Constants.userToken, urlGet);
    }
}
