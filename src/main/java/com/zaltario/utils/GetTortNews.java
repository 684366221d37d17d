/*
 * Fetches related monitor results through the Retrofit service and reports the outcome to a
 * Handler as one Message. The Message's what field holds the status and its obj field holds the
 * result. The network check runs first, so nothing is requested while offline.
 */
package com.zaltario.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.MonitorRelatedEntity;
import com.elmeto.model.Result;
import com.elmeto.model.TortNewsParamEntity;
import com.zaltario.net.http.RetrofitServiceImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求侵权资讯，并通过 Handler 回传结果
 */

public class GetTortNews {

    private Context context;
    /**
     * Every status Message goes to this handler, which handles it on its own thread.
     */
    private Handler handler;

    public GetTortNews(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void requestTortNews(TortNewsParamEntity paramEntity) {
        // One Message is made per call. The anonymous observer captures it, and its callbacks fill
        // it in and send it.
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 网络未连接
            message.what = 0;
            // what = 0 means there is no network, and obj is left empty.
            handler.sendMessage(message);
            return;
        }
        RetrofitServiceImpl.getInstance(context).fetchRelatedMonitor(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                // This is an unchecked cast, so a value that is not a Result throws
                // ClassCastException here.
                handleTortResult((Result<MonitorRelatedEntity>) value);
            }

            @Override
            public void onError(Throwable e) {
                // 请求错误
                message.what = -8;
                // Request errors use -8, the same code as an unlisted return code, but obj is not
                // set.
                handler.sendMessage(message);
            }

            @Override
            public void onComplete() {

            }

            /**
             * 返回结果处理
             */
            public void handleTortResult(Result<MonitorRelatedEntity> result) {
                // A null result sends nothing, so the handler gets no message for that request.
                // The mapping is "0" to -1, "100" to -4, "200" to -5, "400" to -6 and "500" to
                // 500.
                if (result != null) {
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    } else if (result.returncode.equals("500")) {
                        message.what = 500;
                    } else {
                        message.what = -8;
                    }
                    // A return code outside the listed ones is reported as a request error (-8),
                    // with the result still attached.
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        },paramEntity);
    }

}
