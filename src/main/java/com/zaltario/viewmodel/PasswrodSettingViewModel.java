/*
 * Sends the password reset and verification code requests for the password screen and turns each
 * outcome into a Handler message whose what field the screen reads. Both requests check
 * connectivity first and send nothing to the server when offline. A successful reset also writes
 * the new password into the cached Constants.currentUser and persists that user through
 * SqliteDataManager, so the stored user matches the password just sent. The verification request
 * builds its Message before the request starts, and whichever of handleResult or onError runs
 * fills and sends that instance.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.databinding.ActivityPasswordSettingBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Drives the password reset screen. Results reach the screen as Handler messages: -3 when offline
 * or when the request fails, otherwise a code mapped from the server return code.
 */
public class PasswrodSettingViewModel extends BaseObservable {
    private Context context;
    private ActivityPasswordSettingBinding binding;
    /**
     * Target of every result message; the offline branches check it for null before sending.
     */
    private Handler handler;

    public PasswrodSettingViewModel(Context context,ActivityPasswordSettingBinding binding ,Handler handler){
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }


    /**
     * phone, verificationCode, password and againPassword go to resetPassword in that order.
     * againPassword is passed through without being compared with password here.
     */
    public void changePassword(final String phone, final String verificationCode , final String password, String againPassword) {
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null) {
                handler.sendEmptyMessage(-3);
            }
        }else{
            RetrofitServiceImpl.getInstance(context).resetPassword(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // The observer is raw, so the emission is cast to Result; an emission of
                    // another type would throw ClassCastException inside onNext.
                    handleResult((Result) o);
                }

                @Override
                public void onError(Throwable e) {
                    Message message = new Message();
                    message.what = -3;
                    handler.sendMessage(message);
                }

                @Override
                public void onComplete() {

                }
                // A null result sends nothing, so the screen gets no message for that emission.
                public void handleResult(Result result) {
                    if(result != null){
                        // The local copy changes only on return code 0 and only when a user with
                        // basic info is cached. In every other case the message is still sent but
                        // nothing is stored.
                        if("0".equals(result.getReturncode()) && Constants.currentUser != null && Constants.currentUser.getBasic_info() != null){
                            Constants.currentUser.getBasic_info().setPassword(password);
                            SqliteDataManager.getInstance(PasswrodSettingViewModel.this.context).updateUser(Constants.currentUser);
                            // The manager is closed as soon as the single update is done.
                            SqliteDataManager.getInstance(PasswrodSettingViewModel.this.context).close();
                        }
                        Message message = new Message();
                        // Server codes map as 0 to 0, 100 to -4 and 400 to -6, while 200 and any
                        // unlisted code give -5. For example, a return code of "300" reaches the
                        // screen as -5.
                        if(result.getReturncode().equals("0")){
                            message.what = 0;
                        }else if(result.getReturncode().equals("100")){
                            message.what = -4;
                        }else if(result.getReturncode().equals("200")){
                            message.what = -5;
                        }else if(result.getReturncode().equals("400")){
                            message.what = -6;
                        }else{
                            message.what = -5;
                        }
                        // The whole Result travels in obj, so the screen can read the server's
                        // reply beyond the code.
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                }
            }, phone, verificationCode, password , againPassword);
        }
    }

    /**
     * Asks the server to check verifyCode for phone and country. Return code 0 arrives as what 1
     * and any other code as 3, both carrying the Result in obj. A failed request arrives as -8
     * with no obj.
     */
    public void verifyCode(final String phone, String country,String verifyCode) {
        // Created per call and captured by the observer, so each call sends its own message.
        final Message message = new Message();
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null) {
                handler.sendEmptyMessage(-3);
            }
        }else{
            RetrofitServiceImpl.getInstance(context).verifyCode(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleResult((Result<VertifyEntity>) o);
                }

                @Override
                public void onError(Throwable e) {
                    message.what = -8;
                    handler.sendMessage(message);
                }

                @Override
                public void onComplete() {

                }
                public void handleResult(Result<VertifyEntity> result) {
                    if(result != null) {
                        if(result.getReturncode().equals("0")) {
                            message.obj = result;
                            message.what = 1;
                        }else {
                            message.obj = result;
                            message.what = 3;
                        }
                        handler.sendMessage(message);
                    }
                }

            }, phone, country, verifyCode);
        }
    }
}
