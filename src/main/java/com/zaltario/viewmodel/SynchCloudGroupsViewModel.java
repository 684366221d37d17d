/*
 * Keeps two adapters over the user's optional groups: one for groups whose type equals
 * Constants.synchroState and one for all the rest. It moves a group from one to the other when the
 * server accepts a join or quit request. Server results are not shown here; they become Handler
 * messages whose what codes the owning screen reads, with the Result in msg.obj. Both adapters
 * must be obtained through getGroupAdapter and getOtherGroupAdapter before setGroupData, joinGroup
 * or quitGroup run, since those use both. After a successful join or quit, the returned group is
 * written to SQLite for Constants.userId, and both adapter lists are stored in
 * Constants.optionalGroupsBackup and optionalGroupsTemp.
 */
package com.zaltario.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivitySynchCloudgroupsBinding;
import com.zaltario.adapter.SynchCloudGroupsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SynchCloudGroupsViewModel extends BaseObservable {
    /**
     * Shown before a join or quit request goes out and dismissed when that request's result or
     * error arrives; loadGroups runs without it.
     */
    private LoadingDialog loadingDialog = null;
    private Context context;
    private Activity activity;
    private Handler handler;
    /**
     * Built with flag true and filled by setGroupData with groups whose type equals
     * Constants.synchroState; a join moves entries into it and a quit moves them out.
     */
    private SynchCloudGroupsAdapter groupAdapter = null;
    /**
     * Built with flag false and filled with every other group; it is the counterpart of
     * groupAdapter for joins and quits.
     */
    private SynchCloudGroupsAdapter otherGroupAdapter = null;
    private ActivitySynchCloudgroupsBinding binding;


    public SynchCloudGroupsViewModel(Context cx, ActivitySynchCloudgroupsBinding bb, Handler h) {
        context = cx;
        binding = bb;
        handler = h;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Creates the adapter on the first call only; later calls return that same instance, so an
     * Activity passed later reaches only the activity field, not the adapter.
     */
    public SynchCloudGroupsAdapter getGroupAdapter(Activity a) {
        if (groupAdapter == null) {
            groupAdapter = new SynchCloudGroupsAdapter(a, context, this,true);
        }
        activity = a;

        return groupAdapter;
    }

    public SynchCloudGroupsAdapter getOtherGroupAdapter(Activity a) {
        if (otherGroupAdapter == null) {
            otherGroupAdapter = new SynchCloudGroupsAdapter(a, context, this,false);
        }
        activity = a;

        return otherGroupAdapter;
    }

    /**
     * With no Context it does nothing at all; without network it posts -3 and sends no request.
     * The fetched list is not put into the adapters here: it reaches the handler only inside
     * msg.obj.
     */
    public void loadGroups() {
        if (context == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);//返回码是-3时，没有网络
            }

            return;
        }

        RetrofitServiceImpl.getInstance(context).getCloudGroups(new Observer<Result<ArrayList<OptionalGroupEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<OptionalGroupEntity>> value) {
                handleResult(value);
            }

            // Maps the return code to what: "0" gives -1, "100" gives -4, "200" gives -5 and "400"
            // gives -6. Any other code leaves what at its default 0, and the message is still sent
            // with the Result. A null Result sends nothing.
            public void handleResult(Result<ArrayList<OptionalGroupEntity>> obj) {
                if (obj != null) {
                    Message msg = new Message();
                    if (obj.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    }

                    msg.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure of the request, whatever its cause, is reported as the single code
                // -8.
                if (handler != null) {
                    handler.sendEmptyMessage(-8);//返回码-8时，网络出错
                }
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken);
    }

    /**
     * Needs both adapters to exist, since a successful reply touches each one. The dialog shown
     * below is dismissed in handleResult or onError, not in onComplete.
     */
    public void joinGroup(final OptionalGroupEntity info) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);//返回码是-3时，没有网络
            }

            return;
        }

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).joinGroup(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> value) {
                handleResult(value);
            }


            public void handleResult(Result<OptionalGroupEntity> obj) {
                loadingDialog.dismiss();

                if (obj != null) {
                    Message msg = new Message();
                    // On "0" no what is set, so success reaches the handler as what 0, unlike
                    // loadGroups, where success is -1. The group that is moved is the one in the
                    // server's reply, not the info argument.
                    if (obj.getReturncode().equals("0")) {
                        OptionalGroupEntity en = obj.getData();

                        otherGroupAdapter.deleteSingleData(en);

                        groupAdapter.addSingleData(en);

                        ArrayList<OptionalGroupEntity> al = new ArrayList<>();
                        al.add(en);

                        // Only the returned group is passed to updateGroupsForUser, as a
                        // one-element list, and the database is closed right after the write.
                        SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, al);
                        SqliteDataManager.getInstance(context).close();

                        // Both lists are published after the move so the globals hold the new
                        // split; whatever getDataList returns is stored as is.
                        Constants.optionalGroupsBackup = groupAdapter.getDataList();
                        Constants.optionalGroupsTemp = otherGroupAdapter.getDataList();
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (obj.getReturncode().equals("201")) {
                        msg.what = -11;
                    } else if (obj.getReturncode().equals("" + Constants.codeAccepted)) {
                        msg.what = Constants.codeAccepted;
                    }

                    msg.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed first so it does not stay up after a failed request; the
                // failure is then posted as -8.
                loadingDialog.dismiss();

                handler.sendEmptyMessage(-8);//返回码-8时，网络出错
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, info.getGroupId());
    }

    /**
     * Mirrors joinGroup: on "0" the returned group leaves groupAdapter and is added to
     * otherGroupAdapter, then it is saved and both lists are republished. Other codes map the same
     * way as in joinGroup.
     */
    public void quitGroup(final OptionalGroupEntity info) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(-3);//返回码是-3时，没有网络
            }

            return;
        }

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).quitGroup(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> value) {
                handleResult(value);
            }


            public void handleResult(Result<OptionalGroupEntity> obj) {
                loadingDialog.dismiss();

                if (obj != null) {
                    Message msg = new Message();
                    if (obj.getReturncode().equals("0")) {
                        OptionalGroupEntity en = obj.getData();

                        groupAdapter.deleteSingleData(en);

                        otherGroupAdapter.addSingleData(en);

                        ArrayList<OptionalGroupEntity> al = new ArrayList<>();
                        al.add(en);

                        SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, al);
                        SqliteDataManager.getInstance(context).close();

                        Constants.optionalGroupsBackup = groupAdapter.getDataList();
                        Constants.optionalGroupsTemp = otherGroupAdapter.getDataList();
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (obj.getReturncode().equals("201")) {
                        msg.what = -11;
                    } else if (obj.getReturncode().equals("" + Constants.codeAccepted)) {
                        msg.what = Constants.codeAccepted;
                    }

                    msg.obj = obj;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();

                handler.sendEmptyMessage(-8);//返回码-8时，网络出错
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, info.getGroupId());
    }

    /**
     * Splits data by groupType: entries equal to Constants.synchroState go to groupAdapter and all
     * others to otherGroupAdapter. For example, [A with the sync state, B with another type] gives
     * [A] and [B]. The adapters receive what clone() returns rather than the caller's entries, and
     * an entry whose clone throws is logged and left out of both lists.
     */
    public void setGroupData(ArrayList<OptionalGroupEntity> data) {
        ArrayList<OptionalGroupEntity> selectedList = new ArrayList<>();
        ArrayList<OptionalGroupEntity> otherList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            try {
                if(data.get(i).getGroupType().equals(Constants.synchroState)){
                    selectedList.add((OptionalGroupEntity) data.get(i).clone());
                }else{
                    otherList.add((OptionalGroupEntity) data.get(i).clone());
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Both adapters must already exist here; each is emptied before it receives its half of
        // this call's split.
        groupAdapter.clear();
        otherGroupAdapter.clear();

        groupAdapter.setData(selectedList);
        otherGroupAdapter.setData(otherList);
    }
}
