/*
 * Issues the plan list, removePlan and plan creation requests for the plan settings screen. Each
 * request runs on a background scheduler and is observed on the main thread. Every outcome becomes
 * a Handler message whose what field encodes the server return code, with the Result in obj. A
 * LoadingDialog built in the constructor is dismissed from the callbacks. Successful removePlan
 * and create replies are mirrored into SQLite through SqliteDataManager, keyed by
 * Constants.userId, so the local plan rows follow the server.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivityPlanSettingBinding;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PlanSettingViewModel {
    private Context context;
    private ActivityPlanSettingBinding binding;
    private Handler handler;
    /**
     * Created once and reused by every request; createPlan is the method that shows it, and the
     * callbacks dismiss it.
     */
    private LoadingDialog loadingDialog = null;

    public PlanSettingViewModel(Context context, ActivityPlanSettingBinding binding, Handler handler){
        this.context =context;
        this.binding = binding;
        this.handler = handler;
        loadingDialog = new LoadingDialog(context);

    }
    // 监测方案的请求
    public void queryPlanList(String filter, String currentPage , String nums){
        // When offline, sends what 0 and returns before any request is built.
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null){
                handler.sendEmptyMessage(0);
            }

            return;
        }

       // Sends the account id and token from Constants with filter, currentPage and nums, and
       // passes null as the fifth argument. Network work runs on the io scheduler and callbacks
       // run on the main thread, so handleResult can touch the dialog and handler directly.
       RetrofitHelper.getInstance(context).getService().queryPlanList(Constants.userId,Constants.userToken,filter,currentPage,null,nums)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<ArrayList<FilterRootEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<ArrayList<FilterRootEntity>> o) {
                        handleResult(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        // A failed request reports -8 with no Result attached.
                        handler.sendEmptyMessage(-8);
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();

                    }
                    public void handleResult(Result<ArrayList<FilterRootEntity>> result) {
                        loadingDialog.dismiss();
                        if(result != null){
                            Message message = new Message();
                            // Return code 0 maps to -1, 100 to -4, 200 to -5 and 400 to -6. Any
                            // other code leaves what at Message's default 0, the same value this
                            // class sends when offline.
                            if(result.returncode.equals("0")){
                                message.what = -1;
                            }else if(result.returncode.equals("100")){
                                message.what = -4;
                            }else if(result.returncode.equals("200")){
                                message.what = -5;
                            }else if(result.returncode.equals("400")){
                                message.what = -6;
                            }
                            message.obj = result;
                            handler.sendMessage(message);
                        }

                    }
                });
    }

    public void removePlan(final String deviceId, final String deviceName){
        final Message message = new Message();
        // Every message from this method, offline and failure included, carries arg1 = 1. The
        // other two requests leave arg1 at 0, so removePlan replies differ from theirs by arg1.
        message.arg1 = 1;

        if(!NetworkUtils.isNetworkAvailable(context)){
            if (handler != null) {

                // Offline reuses the prepared message, so it keeps arg1 1 with what 0.
                message.what = 0;
                handler.sendMessage(message);
            }
        }else {
            // Sends deviceId and deviceName with the account id and token, and passes null as the
            // last argument.
            RetrofitHelper.getInstance(context).getService().removePlan(Constants.userId, Constants.userToken, deviceId, deviceName, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Result>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Result o) {
                            handleResult(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            // A failure sends the shared message with what -8 and no obj.
                            message.what = -8;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onComplete() {
                        }

                        // Codes other than 0, 100, 200 and 400 leave what at 0 and are still sent
                        // with the Result in obj.
                        public void handleResult(Result result) {
                            if (result != null) {
                                if (result.returncode.equals("0")) {
                                    // The local plan row takes the new name only after the server
                                    // returns 0. It is keyed by account and plan id.
                                    message.what = -2;
                                    // Success reports what -2. The write uses the deviceId and
                                    // deviceName captured from the method's final parameters.
                                    SqliteDataManager.getInstance(context).updatePushPlanName(Constants.userId, deviceId, deviceName);
                                    SqliteDataManager.getInstance(context).close();
                                } else if (result.returncode.equals("100")) {
                                    message.what = -4;
                                } else if (result.returncode.equals("200")) {
                                    message.what = -5;
                                } else if (result.returncode.equals("400")) {
                                    message.what = -6;
                                }
                                message.obj = result;
                                handler.sendMessage(message);
                            }
                        }
                    });
        }
    }

    // 创建监测方案
    public void createPlan(final String name, final String type , final String wordGroup , final boolean ifstartPlan){
        // Creates a plan from name, type and wordGroup. When offline, sends what 0 without ever
        // showing the dialog.
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null){
                handler.sendEmptyMessage(0);
            }
        }else{
            // The dialog is shown only after the network check passes, so the offline path never
            // leaves it open.
            loadingDialog.show();
            // Subscribes on a new thread rather than the io scheduler used by the other two
            // requests; results still arrive on the main thread.
            RetrofitHelper.getInstance(context).getService().createPlan(Constants.userId, Constants.userToken, name, type, wordGroup)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Result<PushPlanEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Result<PushPlanEntity> o) {
                            handleResult(o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            handler.sendEmptyMessage(-8);
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                        }

                        public void handleResult(Result<PushPlanEntity> result) {

                            loadingDialog.dismiss();
                            if(result != null){
                                Message message = new Message();
                                if(result.returncode.equals("0")){
                                    // ifstartPlan is not sent to the server; it only selects the
                                    // success code, 3 when true and -3 when false.
                                    if(ifstartPlan){
                                        message.what = 3;
                                    }else{
                                        message.what = -3;
                                    }

                                    // The created plan is stored under Constants.userId only when
                                    // the response carries data. A 0 code with null data still
                                    // reports success.
                                    PushPlanEntity pushPlanEntity = result.getData();
                                    if(pushPlanEntity != null){
                                        SqliteDataManager.getInstance(context).insertPlan(Constants.userId,pushPlanEntity);
                                        SqliteDataManager.getInstance(context).close();
                                    }
                                }else if(result.returncode.equals("100")){
                                    message.what = -4;
                                }else if(result.returncode.equals("200")){
                                    message.what = -5;
                                }else if(result.returncode.equals("400")){
                                    message.what = -6;
                                }
                                // As in the other handlers, unlisted return codes reach the screen
                                // with what 0.
                                message.obj = result;
                                handler.sendMessage(message);
                            }
                        }
                    });

        }
    }
}
