/*
 * Uploads a bitmap to the server as a full-quality JPEG body, in two variants that differ only in
 * the service call used and the success code they report. Each upload first checks connectivity
 * and shows a loading dialog. It then hands an RxJava Observer to the shared RetrofitServiceImpl.
 * The Observer closes the dialog and reports the outcome to the caller's Handler as a Message:
 * what encodes the result and obj carries the server Result. The user id and token are read from
 * the static Constants at call time, so they must be set before either upload starts.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.databinding.ActivityUserdetailBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @ Description:用户ViewModel
 */
public class UserDetailViewModel extends BaseObservable {

    private Context context;
    private ActivityUserdetailBinding binding;
    /**
     * Receives every outcome; messages are handled on the thread of the Looper this Handler was
     * created with.
     */
    private Handler handler=null;
    private LoadingDialog loadingDialog=null;
    public UserDetailViewModel(Context context, ActivityUserdetailBinding binding, Handler handler) {
        this.context = context;
        this.binding=binding;
        this.handler=handler;
        // Created once with the context, so both uploads show and dismiss this same dialog.
        loadingDialog=new LoadingDialog(context);
    }

    public void uploadAvatar(String type,Bitmap bitmap){
        // When offline, this reports what=0 and returns before the dialog is shown, so nothing
        // needs dismissing.
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler!=null){
                handler.sendEmptyMessage(0);
            }
            return;
        }
        loadingDialog.show();
        //创建ByteArrayOutputStream对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩（100 表示不压缩，将压缩后的数据存储到baos中）
        if(bitmap!=null) {
            // Quality 100 keeps the JPEG at full quality; with a null bitmap nothing is written,
            // and the body becomes an empty byte array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        // The body is the raw JPEG bytes tagged multipart/form-data, built before the call so the
        // Observer never touches the bitmap.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), baos.toByteArray());
        RetrofitServiceImpl.getInstance(context).uploadUserBody(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Only the raw Result type is checked at runtime; the UserEntityNew element type
                // is not.
                Result<UserEntityNew> obj = (Result<UserEntityNew>) o;
                // Dismissing here closes the dialog as soon as a response arrives; onComplete and
                // onError dismiss it as well.
                UserDetailViewModel.this.loadingDialog.dismiss();
                if(obj!=null){
                    Message message=new Message();
                    // Mapping: "0" gives -1, "100" gives -4, "200" gives -5 and "400" gives -6;
                    // any other code leaves what at its default 0. Calling equals on
                    // getReturncode() needs a non-null return code.
                    if(obj.getReturncode().equals("0")){
                        message.what=-1;
                    }
                    else if(obj.getReturncode().equals("100")){
                        message.what=-4;
                    }
                    else if(obj.getReturncode().equals("200")){
                        message.what=-5;
                    }
                    else if(obj.getReturncode().equals("400")){
                        message.what=-6;
                    }
                    // The full Result travels with the message, so the handler can read the
                    // returned user data.
                    message.obj=obj;
                    handler.sendMessage(message);
                }
            }
            @Override
            public void onError(Throwable e) {
                UserDetailViewModel.this.loadingDialog.dismiss();
                // Any failure reported by the service surfaces as what=-8 with no payload.
                UserDetailViewModel.this.handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                 UserDetailViewModel.this.loadingDialog.dismiss();
            }
        }, Constants.userId,Constants.userToken, requestBody);
    }

    /**
     * Same flow as uploadAvatar, but sent through uploadUserBodyAlt. Success is reported as -2
     * instead of -1, so one Handler can tell the two uploads apart.
     */
    public void uploadPhoto(String type,Bitmap bitmap){
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler!=null){
                handler.sendEmptyMessage(0);
            }
            return;
        }
        loadingDialog.show();
        //创建ByteArrayOutputStream对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩（100 表示不压缩，将压缩后的数据存储到baos中）
        if(bitmap!=null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), baos.toByteArray());
        RetrofitServiceImpl.getInstance(context).uploadUserBodyAlt(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                Result<UserEntityNew> obj = (Result<UserEntityNew>) o;
                UserDetailViewModel.this.loadingDialog.dismiss();
                if(obj!=null){
                    Message message=new Message();
                    if(obj.getReturncode().equals("0")){
                        // Success code -2 distinguishes this upload from uploadAvatar's -1; the
                        // other return codes map the same way.
                        message.what=-2;
                    }
                    else if(obj.getReturncode().equals("100")){
                        message.what=-4;
                    }
                    else if(obj.getReturncode().equals("200")){
                        message.what=-5;
                    }
                    else if(obj.getReturncode().equals("400")){
                        message.what=-6;
                    }
                    message.obj=obj;
                    handler.sendMessage(message);
                }
            }
            @Override
            public void onError(Throwable e) {
                UserDetailViewModel.this.loadingDialog.dismiss();
                UserDetailViewModel.this.handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                UserDetailViewModel.this.loadingDialog.dismiss();
            }
        }, Constants.userId,Constants.userToken, requestBody);
    }
}
