/*
 * Fetches company root data for one item and reports the outcome to the screen through a Handler,
 * as a Message whose what field holds a status code and whose obj holds the server Result. The
 * constructor stores the context, binding and handler. loadCompanyRoot checks connectivity, then
 * passes the user id and token from Constants, with the item's type and code, to the Retrofit
 * service. Its callback turns the server return code into the message code.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivityCommenCompanyBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CommenForCompanyViewModel extends BaseObservable {

    private Context context;
    private Handler handler;
    private ActivityCommenCompanyBinding binding;


    public CommenForCompanyViewModel(Context context, ActivityCommenCompanyBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;

    }

    public void loadCompanyRoot(ItemEntity rootData) {

        // One Message is made per call and captured by the anonymous observer, so the offline
        // branch and the callback paths all fill and send this same instance.
        final Message message = new Message();

        final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(this.context);
        // When offline, the request is skipped and what 0 is sent; with a null handler nothing is
        // reported at all.
        if (!isNetworkConnected) {
            if (handler != null) {
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }

        // Connectivity is checked first, so a null item while offline still reports what 0, but a
        // null item while online returns with no message.
        if (rootData == null) {
            return;
        }

        final String user_id = Constants.userId;
        final String user_token = Constants.userToken;
        final String type = rootData.getType();
        String code = rootData.getCode();

        RetrofitServiceImpl.getInstance(this.context).fetchCompanyRoots(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object retObj) {
                Result retResult = (Result) retObj;
                handleResult(retResult);
            }

            @Override
            public void onError(Throwable e) {
                // A failure of the request itself reaches the handler as what -8, with obj left
                // empty.
                message.what = -8;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(final Result<ArrayList<CompanyRootEntity>> obj) {

                if (obj != null) {
                    // Return code "0" becomes what 2, and codes "100", "200", "400" and "201"
                    // become -4, -5, -6 and -11. For example, a "400" reply is sent as what -6
                    // with the Result in obj.
                    if (obj.getReturncode().equals("0")) {
                        message.what = 2;
                    } else {
                        if (obj.getReturncode().equals("100")) {
                            message.what = -4;
                        } else if (obj.getReturncode().equals("200")) {
                            message.what = -5;
                        } else if (obj.getReturncode().equals("400")) {
                            message.what = -6;
                        } else if (obj.getReturncode().equals("201")) {
                            message.what = -11;
                        }
                    }
                    message.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, user_id, user_token, type, code);
    }
}
