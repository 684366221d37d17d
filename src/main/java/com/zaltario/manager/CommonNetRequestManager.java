/*
 * Sends the user id, token and a service id to checkUserRightLimit, then acts on the returned
 * code. Code 0 opens the diagram web view through ARouter, using query parameters copied from the
 * given URL. Code 202 shows an upgrade tip on the current activity. A failed request shows the
 * network error toast.
 */
package com.zaltario.manager;

import android.net.Uri;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmeto.model.Result;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.WebViewForDiagramActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import application.EDRApplication;

public  class CommonNetRequestManager {
    public static void requestDiagramPage(final String url, final String serviceId){

        Observer<Result> ob = new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Result obj) {
                handleResult(obj);
            }
            public void handleResult(Result obj){
                // A null result is ignored, and a null returncode would throw at the equals call
                // below.
                if (obj != null) {
                    Message msg = new Message();
                    if (obj.returncode.equals("0")) {

                        msg.what = -1;
                        // getQueryParameter returns null for a missing key, and that null is
                        // passed on as a route extra. For example, a URL with only from and to
                        // leaves fromtype, totype and addition null.
                        Uri uri = Uri.parse(url);

                        String from = uri.getQueryParameter("from");
                        String fromType = uri.getQueryParameter("fromType");
                        String targetName = uri.getQueryParameter("to");
                        String targetType = uri.getQueryParameter("toType");
                        String addongs = uri.getQueryParameter("addition");
                        // The extra keys are lowercase (fromtype, totype), while the URL keys they
                        // come from are camel case (fromType, toType).
                        ARouter.getInstance().build("/yjt/webview_diagram").
                                withString("pagertype", WebViewForDiagramActivity.PAGER_THIS)
                                .withString("from", from).withString("fromtype", fromType).
                                withString("to", targetName).
                                withString("totype", targetType).
                                withString("addition", addongs).
                                navigation();

                    } else if (obj.returncode.equals("202")) {
                        msg.what = 202;
                        // The dialog is shown on whichever activity ViewManager reports as current
                        // when the response arrives, not when the request started.
                        DialogManager.getInstance().showUpgradeTipsWithContext(obj.getInfo(), ViewManager.getInstance().getCurrentActivity());
                    } else if (obj.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    msg.obj = obj;
                }
            }
            @Override
            public void onError(Throwable e) {
                EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
            }

            @Override
            public void onComplete() {
            }
        };
        // The response arrives in onNext, and onError shows a short failure message.
        RetrofitServiceImpl.getInstance(ViewManager.getInstance().getCurrentActivity()).checkUserRightLimit(ob, Constants.userId, Constants.userToken,serviceId);

    }
}
