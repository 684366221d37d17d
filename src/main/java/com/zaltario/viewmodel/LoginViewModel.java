/*
 * Runs the sign-in requests and the verification-code request, each through RetrofitServiceImpl
 * with an RxJava Observer, and reports each outcome to the screen's Handler as a numeric message.
 * The three sign-in methods share one step: when the response carries user data, the stored user
 * is cleared, the data becomes Constants.currentUser, userId and userToken are taken from it, and
 * it is saved through SqliteDataManager. The group view models send those Constants values with
 * their own requests. Every method checks connectivity first and sends -3 when offline.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.elmeto.model.VertifyEntity;
import com.example.uilibrary.databinding.ActivityLoginBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;

public class LoginViewModel extends BaseObservable {

    private Context context;


    private ActivityLoginBinding binding;
    /**
     * Only the offline checks test it for null; the callbacks call it directly.
     */
    private Handler handler=null;


    public LoginViewModel(Context context, ActivityLoginBinding binding,Handler handler) {
        this.context= context;
        this.binding = binding;
        this.handler=handler;
    }


    // 登录
    public  void login(String systemVersion,String deviceId ,String userAccount,String systemToken ,final LoadingDialog loadingDialog)
    {
        // The caller owns loadingDialog. This method shows it only after the network check, and
        // handleResult or onError dismisses it.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(handler!=null)handler.sendEmptyMessage(-3);
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).login(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<UserEntityNew>) value);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                // An unknown host sends -9 followed by -8; any other error sends only -8.
                if(e instanceof UnknownHostException){
                    handler.sendEmptyMessage(-9);
                }
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {


            }

            public void handleResult(Result<UserEntityNew> obj) {

                loadingDialog.dismiss();

                /*将登陆的用户数据存储到本地*/
                if(obj.getData()!=null){
                    // The stored user is cleared before the new one is saved. When basic_info is
                    // missing, userId keeps its previous value while currentUser and the token are
                    // replaced.
                    SqliteDataManager.getInstance(context).clearUser();
                    Constants.currentUser = obj.getData();

                    if(obj.getData().getBasic_info()!=null){
                        Constants.userId = obj.getData().getBasic_info().getUserAccount();
                    }

                    Constants.userToken = obj.getData().getToken();
                    SqliteDataManager.getInstance(context).saveUser(obj.getData());
                    SqliteDataManager.getInstance(context).close();
                }

                Message message=new Message();
                // The code is 0 whatever the server returned, so the handler has to read the
                // return code from obj.
                message.what= 0;
                message.obj=obj;
                handler.sendMessage(message);
            }
        },deviceId,userAccount,systemToken,systemVersion);
    }


    /**
     * Follows the same flow as login, through loginByMessage, but the result arrives as -100 so
     * the handler can tell the two apart.
     */
    public  void  loginWithCode(String systemVersion,String deviceId,String userAccount,String systemToken ,final LoadingDialog loadingDialog){

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(handler!=null)handler.sendEmptyMessage(-3);
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).loginByMessage(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<UserEntityNew>) value);
            }

            @Override
            public void onError(Throwable e) {

                loadingDialog.dismiss();
                if(e instanceof UnknownHostException){
                    handler.sendEmptyMessage(-9);
                }
                handler.sendEmptyMessage(-8);

            }

            @Override
            public void onComplete() {


            }

            public void handleResult(Result<UserEntityNew> obj) {

                loadingDialog.dismiss();

                /*将登陆的用户数据存储到本地*/
                if(obj.getData()!=null){
                    SqliteDataManager.getInstance(context).clearUser();
                    Constants.currentUser = obj.getData();

                    if(obj.getData().getBasic_info()!=null){
                        Constants.userId = obj.getData().getBasic_info().getUserAccount();
                    }

                    Constants.userToken = obj.getData().getToken();
                    SqliteDataManager.getInstance(context).saveUser(obj.getData());
                    SqliteDataManager.getInstance(context).close();
                }

                Message message=new Message();
                message.what= -100;
                message.obj=obj;
                handler.sendMessage(message);
            }
        },deviceId,userAccount,systemToken,systemVersion);
    }


    /**
     * 第三方登录
     */
    public  void loginByOtherMethod(String systemVersion,String deviceId,String userAccount,String systemToken,
                                String oldPassword,String newPassword,final LoadingDialog loadingDialog)
    {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(handler!=null)handler.sendEmptyMessage(-3);
            // This method never shows the dialog; it only dismisses it, on the offline path too,
            // so the caller shows it beforehand.
            loadingDialog.dismiss();
            return;
        }
        // Passes oldPassword and newPassword along with the device and account fields.
        RetrofitServiceImpl.getInstance(context).loginByOtherMethod(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<UserEntityNew>) value);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                if(e instanceof UnknownHostException){
                    handler.sendEmptyMessage(-9);
                }
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed here and in onError, not in handleResult as login does
                // it.
                loadingDialog.dismiss();

            }

            public void handleResult(Result<UserEntityNew> obj) {

                /*将登陆的用户数据存储到本地*/
                if(obj.getData()!=null){
                    SqliteDataManager.getInstance(context).clearUser();
                    Constants.currentUser = obj.getData();

                    if(obj.getData().getBasic_info()!=null){
                        Constants.userId = obj.getData().getBasic_info().getUserAccount();
                    }

                    Constants.userToken = obj.getData().getToken();
                    SqliteDataManager.getInstance(context).saveUser(obj.getData());
                    SqliteDataManager.getInstance(context).close();
                }

                Message message=new Message();

                if(obj!=null){
                    // Code 0 gives -1, code 100 gives -2, and any other code gives -4.
                    if (obj.getReturncode().equals("0")){
                        message.what = -1;
                    }


                    else if (obj.getReturncode().equals("100")){
                        message.what = -2;
                    }
                    else {
                        message.what = -4;
                    }
                }else {
                    message.what = -4;
                }

                message.obj=obj;
                handler.sendMessage(message);
            }

        },deviceId,userAccount,systemToken,oldPassword,newPassword,systemVersion);
    }


    // 验证码
    public  void  checkVerifyCode(String systemVersion ,String deviceId,String cellPhone )
    {
        // One Message is shared by onError and handleResult, and no loading dialog is used for
        // this request.
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(handler!=null)handler.sendEmptyMessage(-3);
            return;
        }
        // The argument order puts systemVersion before deviceId, unlike the sign-in calls, which
        // pass deviceId first.
        RetrofitServiceImpl.getInstance(context).fetchVerifyCode(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<VertifyEntity>) value);
            }

            @Override
            public void onError(Throwable e) {

                // Errors send -8 with no result attached.
                message.what=-8;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete() {


            }

            public void handleResult(Result<VertifyEntity> obj) {

                if(obj!=null){
                    String code=obj.getReturncode();

                    // Code 0 gives 1, code 102 gives 4, and any other code gives 3, each with the
                    // result attached. A null result sends nothing.
                    if(code.equals("0"))
                    {
                        message.obj=obj;
                        message.what=1;
                    }
                    else if(code.equals("102")){
                        message.obj=obj;
                        message.what=4;
                    }
                    else  {
                        message.obj=obj;
                        message.what=3;
                    }
                    handler.sendMessage(message);
                }

            }
        },systemVersion,deviceId,cellPhone);

    }


}
