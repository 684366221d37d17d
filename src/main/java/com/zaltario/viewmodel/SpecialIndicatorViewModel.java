/*
 * Fetches the root indicator nodes for a title and reports the outcome as a single Message posted
 * to the constructor's Handler. One Message is created up front and shared by the offline check,
 * the error callback and the result handler. Each of these sets its what, plus obj for results,
 * before sending it. Offline sends what 0 and makes no request, and an observer error sends -8.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.elmeto.model.RootNodeEntity;
import com.example.uilibrary.databinding.ActivitySpecialIndicatorBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SpecialIndicatorViewModel extends BaseObservable {
    private Context context = null;
    private ActivitySpecialIndicatorBinding binding = null;
    private Handler handler = null;

    public SpecialIndicatorViewModel(Context context, ActivitySpecialIndicatorBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    public void loadIndicators(String title) {
        final Message message = new Message();
        // When offline, the prepared message goes out with what 0 and the method returns before
        // any request is made.
        if (!com.common.utils.NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }
        // The user id and token are read from the shared Constants values at call time.
        String userId = Constants.userId;
        String token = Constants.userToken;

        RetrofitServiceImpl.getInstance(context).fetchRootNodes(new Observer<Result<ArrayList<RootNodeEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<RootNodeEntity>> result) {
                handleRootNodes(result);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            // Maps "0" to -1, "100" to -4, "200" to -5 and "400" to -6, leaving what at 0 for
            // other codes, and posts the Result itself as obj. A null result sends nothing.
            public void handleRootNodes (Result<ArrayList<RootNodeEntity>> result) {
                if (result != null) {
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = result;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, userId, token, title);
    }
}
