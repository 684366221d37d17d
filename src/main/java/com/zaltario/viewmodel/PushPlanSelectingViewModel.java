/*
 * Runs the requests behind the plan selection screen: loading push plans, sending word group and
 * plan status changes, updating plan status, and loading a group's plans. Each request method
 * checks connectivity, shows the shared LoadingDialog, and passes Constants.userId and
 * Constants.userToken with its own arguments to RetrofitServiceImpl. Replies go to
 * PlanSelectingActivity.PushPlanHandler as messages whose what field tells which request
 * succeeded. Where the caller gives a list position, it comes back in arg1. The adapter is created
 * lazily with this view model, and an OptionalGroupEntity is held here between calls.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.GroupPlanEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.Result;
import com.zaltario.adapter.PushPlanSelectingAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.PlanSelectingActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class PushPlanSelectingViewModel {
    /**
     * Set and read only through the accessors below; none of the requests here use it.
     */
    private OptionalGroupEntity optionalGroup;
    private Context context;
    private LoadingDialog loadingDialog = null;
    private PushPlanSelectingAdapter adapter;
    private PlanSelectingActivity.PushPlanHandler handler;

    public PushPlanSelectingViewModel(Context context , PlanSelectingActivity.PushPlanHandler handler){
        this.context = context;
        this.handler = handler;
        loadingDialog = new LoadingDialog(this.context);

    }
    /**
     * Creates the adapter on the first call, passing this view model to it, and returns that same
     * instance on later calls.
     */
    public PushPlanSelectingAdapter getAdapter(){
        if(adapter == null){
            adapter= new PushPlanSelectingAdapter(context, this);
        }
        return adapter;
    }

    public OptionalGroupEntity getOptionalGroup() {
        return optionalGroup;
    }

    public void setOptionalGroup(OptionalGroupEntity optionalGroup) {
        this.optionalGroup = optionalGroup;
    }

    // 启用或关闭词群
    public void syncPlanGroup(String wordGroupId, final String status){
        // Created before the connectivity check. The offline path does not use it and sends an
        // empty what 0 message instead.
        final Message message = new Message();

        // When offline, reports what 0 and returns before the dialog is shown, so nothing needs
        // dismissing.
        if(!NetworkUtils.isNetworkAvailable(context)){
            handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        final String userId = Constants.userId;
        String token = Constants.userToken;
        RetrofitServiceImpl.getInstance(context).syncPlanGroup(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                loadingDialog.dismiss();
                // A failure reaches the screen as an empty -8 message with no Result.
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleResult(Result result) {
                if(result != null){
                    if(result.getReturncode().equals("0")){
                        // On success the reply depends on the status that was sent: "1" gives what
                        // 2 and "0" gives 3. Any other status leaves what at 0, so status "2" with
                        // return code 0 arrives as what 0.
                        if(status.equals("1")){
                            message.what = 2;
                        }else if(status.equals("0")){
                            message.what = 3;
                        }
                    }else if(result.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(result.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(result.getReturncode().equals("400")){
                        message.what = -6;
                    }else if(result.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, userId , token , wordGroupId , status);
    }

    // 获取方案列表
    public void loadPushPlans(){
        // Loads the account's push plans, sending only the user id and token. Success maps to what
        // 1, with the plan list Result in obj.
        final Message message = new Message();

        if(!NetworkUtils.isNetworkAvailable(context)){
            handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        final String userId = Constants.userId;
        String token = Constants.userToken;
        RetrofitServiceImpl.getInstance(context).queryPushPlans(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The cast is unchecked: the generic type is erased at runtime, so a payload of
                // the wrong element type fails only when the handler reads the data.
                handleResult((Result<ArrayList<PushPlanEntity>>) o);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleResult(Result<ArrayList<PushPlanEntity>> result) {
                if(result != null){
                    if(result.getReturncode().equals("0")){
                        message.what = 1;
                    }else if(result.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(result.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(result.getReturncode().equals("400")){
                        message.what = -6;
                    }
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, userId , token);
    }

    // 启用或关闭方案
    public void updatePushPlan(String pushPlanId , final String status, final int position){
        // The caller's position is echoed back in arg1 on every server reply. Offline and failure
        // messages are empty and do not carry it.
        final Message message = new Message();
        if(!NetworkUtils.isNetworkAvailable(context)){
            handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        final String userId = Constants.userId;
        String token = Constants.userToken;

        RetrofitServiceImpl.getInstance(context).updatePushPlan(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
            public void handleResult(Result result) {
                if(result != null){
                    if(result.getReturncode().equals("0")){
                        // On success, arg2 reports the status sent: 0 for "0" and 1 for any other
                        // value, always with what 5. For example, status "2" gives arg2 1.
                        if(status.equals("0")){
                            message.arg2 = 0;
                        }else{
                            message.arg2 = 1;
                        }
                        message.what = 5;
                    }else if(result.getReturncode().equals("100")){
                        // Return code 100 maps to 6 here, not to the -4 used by the other methods
                        // in this class.
                        message.what = 6;
                    }else if(result.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(result.getReturncode().equals("400")){
                        message.what = -6;
                    }
                    message.arg1 = position;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, userId , token, pushPlanId, status);
    }

    // 更新方案状态
    public void updatePlanStatus(String planId ,final String status , final int index){
        // Follows the same steps as updatePushPlan with planId and status. Success is what 7, and
        // index comes back in arg1 on every server reply.
        final Message message = new Message();

        if(!NetworkUtils.isNetworkAvailable(context)){
            handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        final String userId = Constants.userId;
        String token = Constants.userToken;

        RetrofitServiceImpl.getInstance(context).updatePlanStatus(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleResult(Result result) {
                if(result != null){
                    if(result.getReturncode().equals("0")){
                        message.what = 7;
                    }else if(result.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(result.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(result.getReturncode().equals("400")){
                        message.what = -6;
                    }

                    message.arg1 = index;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, userId , token, planId, status);
    }

    /**
     * Loads the plans of groupId. Success is what 8, and index returns in arg1 with the group plan
     * list Result in obj.
     */
    public void loadGroupPlans(String groupId, final int index){
        final Message message = new Message();

        if(!NetworkUtils.isNetworkAvailable(context)){
            handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        final String userId = Constants.userId;
        String token = Constants.userToken;
        RetrofitServiceImpl.getInstance(context).queryGroupPlans(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((Result<ArrayList<GroupPlanEntity>>) o);
            }

            @Override
            public void onError(Throwable e) {
                message.what = -8;
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleResult(Result<ArrayList<GroupPlanEntity>> result) {
                if(result != null){
                    if(result.getReturncode().equals("0")){
                        message.what = 8;
                    }else if(result.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(result.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(result.getReturncode().equals("400")){
                        message.what = -6;
                    }
                    message.arg1 = index;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, userId , token, groupId);
    }
}
