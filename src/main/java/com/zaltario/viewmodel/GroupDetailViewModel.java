/*
 * Loads data for a group screen through Retrofit and reports each outcome to a Handler as a
 * Message whose obj is a Bundle holding the Result under the key result. loadGroupDetail shows a
 * loading dialog and fetches filter roots for a group. On return code 0 it saves them to SQLite
 * before sending what=-7; codes 100, 200 and 400 give -4, -5 and -6, other codes leave 0, and a
 * failed request gives -8. loadOptionalGroups maps codes the same way but reports to the Handler
 * its caller passes, using -1 for success and -11 for code 201. Both send what=0 and make no
 * request when there is no network.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivityGroupDetailBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class GroupDetailViewModel extends BaseObservable {
    private Context context;
    private ActivityGroupDetailBinding binding;
    private Handler handler;
    /**
     * Created from the context in the constructor, so one dialog is reused across every load on
     * this view model.
     */
    private LoadingDialog loadingDialog = null;

    public GroupDetailViewModel(Context context, ActivityGroupDetailBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        loadingDialog = new LoadingDialog(this.context);
    }

    public void loadGroupDetail(final String groupId, final String type) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }

        // Shown only after the network check passes. It is dismissed when a result arrives, on
        // error and on completion, so it closes however the request ends.
        loadingDialog.show();

        Observer<Result<ArrayList<FilterRootEntity>>> observerDetail = new Observer<Result<ArrayList<FilterRootEntity>>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Result<ArrayList<FilterRootEntity>> value) {
                handleGroupDetailResult(value);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleGroupDetailResult(Result<ArrayList<FilterRootEntity>> result) {
                loadingDialog.dismiss();
                if (result != null) {
                    Message message = new Message();
                    if (result.returncode.equals("0")) {
                        message.what = -7;
                        ArrayList<FilterRootEntity> filterRootEntities = result.getData();
                        // The filter roots are stored under the current user id and this group id,
                        // with null as the third argument, and the manager is closed right after
                        // the write.
                        SqliteDataManager.getInstance(context).saveFilterSetting(Constants.userId, groupId,
                                null, filterRootEntities);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.returncode.equals("100")) {
                        message.what = -4;
                    } else if (result.returncode.equals("200")) {
                        message.what = -5;
                    } else if (result.returncode.equals("400")) {
                        message.what = -6;
                    }
                    // The Result goes into a Bundle under the key result rather than straight into
                    // obj, so the receiver reads it back with getSerializable.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    message.obj = bundle;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        };

        RetrofitServiceImpl.getInstance(context).fetchFilterRoots(observerDetail, Constants.userId, Constants.userToken,
                groupId, type);
    }

    public void loadOptionalGroups(final Handler callback, String type, String id) {
        // With no context it returns without sending anything, unlike the no-network case, which
        // sends what=0 to callback.
        if (this.context == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.sendEmptyMessage(0);
            }
            return;
        }

        Observer<Result<OptionalGroupEntity>> observer = new Observer<Result<OptionalGroupEntity>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Result<OptionalGroupEntity> value) {
                handleOptionalGroupsResult(value);
            }

            @Override
            public void onError(Throwable e) {
                callback.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
            }

            public void handleOptionalGroupsResult(Result<OptionalGroupEntity> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;

                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    } else if (result.getReturncode().equals("201")) {
                        message.what = -11;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    message.obj = bundle;
                    if (callback != null) {
                        callback.sendMessage(message);
                    }
                }
            }

        };

        // type and id go to the service unchanged; this call sends no user id or token.
        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupOwner(observer, type, id);
    }
}
