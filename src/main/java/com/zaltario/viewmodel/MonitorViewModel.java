/*
 * Manages the user's optional groups for the monitor fragment. It reads and writes them in SQLite
 * and the static `Constants` lists, and arranges them under two fixed headers of an expandable
 * list. Network calls through Retrofit cover fetching groups, creating a group, checking and
 * joining a shared group, and refreshing the user profile. Each network outcome goes back to the
 * fragment as a `Message` on `previewHandler`, with `what` set to a numeric code and, for most
 * calls, the response in `obj`. Much of the state is shared statics: `Constants.userId`,
 * `userToken`, `currentUser`, the optional-group lists, and
 * `NewMainActivity.shareParam`/`isFromShare`. `getOrCreateAdapter` must run before `showGroups` or
 * `saveGroups`, because both use `adapter` without a null check.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.elmeto.model.RxDoubleGroupsEntity;
import com.elmeto.model.ShareCheckResult;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.databinding.FragmentMainMonitorListviewBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.net.http.RetrofitService;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.Dialog.MgBuildedDialog;
import com.zaltario.view.Dialog.MgShareDialog;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.MonitorViews.MonitorHeaderExpandableAdapter;
import com.zaltario.view.fragment.MonitorViews.MonitorMainFragment;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自选组合监控 ViewModel
 */
public class MonitorViewModel extends BaseViewModel {

    public FragmentMainMonitorListviewBinding binding;
    /**
     * Built lazily by `getOrCreateAdapter` and reused afterwards; `showGroups` dereferences it
     * directly, so it has to exist before any group data is shown.
     */
    private MonitorHeaderExpandableAdapter adapter = null;
    /**
     * Gets every result code this class produces, such as 0 for no network, -8 for a request error
     * and -4/-5/-6 for server codes 100/200/400. Most sends are preceded by a null check.
     */
    private MonitorMainFragment.PreviewHandler previewHandler = null;
    /**
     * Created once with the view model. It is shown before `checkShareCode`, `addGroup` and
     * `joinGroup` send their request, and closed again in that request's result handler, `onError`
     * and `onComplete`.
     */
    private LoadingDialog loadingDialog = null;

    public MonitorViewModel(Context context, FragmentMainMonitorListviewBinding binding, MonitorMainFragment.PreviewHandler previewHandler) {
        this.context = context;
        this.binding = binding;
        this.previewHandler = previewHandler;
        this.loadingDialog = new LoadingDialog(context);
    }

    /**
     * The list view is used only on the first call, when the adapter is built; later calls return
     * the same adapter and ignore the argument.
     */
    public MonitorHeaderExpandableAdapter getOrCreateAdapter(PinnedHeaderExpandableListView mExpandableListView) {
        if (adapter == null) {
            adapter = new MonitorHeaderExpandableAdapter(context, mExpandableListView, this);
        }
        return adapter;
    }

    public MonitorHeaderExpandableAdapter getAdapter() {
        return adapter;
    }

    /**
     * A user counts as having a fin account when `currentUser.getFin_info().getFin_user()` is
     * non-null. Without one, the in-memory backup and temp lists are emptied and the fin-sub and
     * PC group rows are deleted, so only local groups remain. The returned list comes from the
     * static `Constants` lists as they stand after `saveOptionalGroups`, not from the rows just
     * read.
     */
    public ArrayList<OptionalGroupEntity> loadGroups() {
        String fin_user = null;
        if (Constants.currentUser != null && Constants.currentUser.getFin_info() != null) {
            fin_user = Constants.currentUser.getFin_info().getFin_user();
        }
        // Reached when there is no current user, no fin info, or a null fin user. Every such case
        // counts as logged out of the fin account.
        if (fin_user == null) {
            if (Constants.optionalGroupsBackup != null) Constants.optionalGroupsBackup.clear();
            if (Constants.optionalGroupsTemp != null) Constants.optionalGroupsTemp.clear();
            SqliteDataManager.getInstance(context).deleteGroupsByType(Constants.userId, Constants.groupTypeFinSub);
            SqliteDataManager.getInstance(context).deleteGroupsByType(Constants.userId, Constants.groupTypePc);
            // The data manager is closed after the deletes and fetched again for the read, so each
            // database step opens and closes its own session.
            SqliteDataManager.getInstance(context).close();
        }
        ArrayList<OptionalGroupEntity> groups =  SqliteDataManager.getInstance(context).getTitlesByUser(Constants.userId);
        SqliteDataManager.getInstance(context).close();
        // Passes the rows read from SQLite to the data manager before the return list is built
        // from `Constants.optionalGroups`.
        EdrDataManger.getInstance().saveOptionalGroups(groups);

        // A new list, so callers can add to or reorder it without changing the static lists; the
        // element objects are still shared.
        ArrayList<OptionalGroupEntity> titles =  new ArrayList<>();
        if (Constants.optionalGroups != null) {
            titles.addAll(Constants.optionalGroups);
        }
        // Backup groups are appended after the regular ones only when a fin user exists. Otherwise
        // they were cleared above.
        if (fin_user != null) {
            titles.addAll(Constants.optionalGroupsBackup);
        }
        return titles;
    }

    //将数据进行组装，变成Header和对应的子项
    public void showGroups(ArrayList<OptionalGroupEntity> groups) {
        // Header 0 always holds local groups and header 1 always holds every other type. Both
        // headers are added even when they will have no children, so the list always shows two
        // sections.
        ArrayList<OptionalGroupEntity> headers = new ArrayList<OptionalGroupEntity>(); //二级列表的Header数据集合
        // Keys are header positions, 0 and 1, and must line up with the order of `headers`.
        HashMap<Integer, ArrayList<OptionalGroupEntity>> children = new HashMap<Integer, ArrayList<OptionalGroupEntity>>(); //二级列表各Header对应的子项数据
        // Filled in step with `headers` but not passed to the adapter.
        ArrayList<String> groupTypes = new ArrayList<String>(); //各Header的分组类型

        //处理二级列表的Header数据
        OptionalGroupEntity group1 = new OptionalGroupEntity();
        group1.setClassifyName("我的自选组合");
        group1.setGroupType(Constants.groupTypeLocal);
        headers.add(group1);
        children.put(0, new ArrayList<OptionalGroupEntity>());
        groupTypes.add(Constants.groupTypeLocal);

        OptionalGroupEntity group2 = new OptionalGroupEntity();
        group2.setGroupType(Constants.groupTypePc);
        group2.setClassifyName("我的PC终端自选");
        headers.add(group2);
        children.put(1, new ArrayList<OptionalGroupEntity>());
        groupTypes.add(Constants.groupTypePc);

        // Sorting example: groups of types local, PC and fin-sub give header 0 one child and
        // header 1 two, in input order. Null or empty input leaves both headers empty.
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                // Only `groupTypeLocal` is matched exactly; any other type, including fin-sub,
                // falls into the PC section.
                if (groups.get(i).getGroupType().equals(Constants.groupTypeLocal)) {
                    if (children.size() > 0) {
                        // Both keys were put above, so this returns the live list. Adding to it
                        // updates the map, and putting it back stores the same list again.
                        ArrayList<OptionalGroupEntity> childItems = children.get(0);
                        if (childItems != null) {
                            childItems.add(groups.get(i));
                            children.put(0, childItems);
                        }
                    }
                } else {
                    if (children.size() > 1) {
                        ArrayList<OptionalGroupEntity> childItems = children.get(1);
                        if (childItems != null) {
                            childItems.add(groups.get(i));
                            children.put(1, childItems);
                        }
                    }
                }
            }
        }

        //刷新二级列表
        adapter.clearData();
        adapter.setData(children, headers);
    }

    //保存最新的自选组合
    public void saveGroups(ArrayList<OptionalGroupEntity> titles, ArrayList<OptionalGroupEntity> groups) {
        if (titles == null || titles.size() == 0) return;
        if (groups == null || groups.size() == 0) return;

        ArrayList<OptionalGroupEntity> currTitles = new ArrayList<OptionalGroupEntity>();
        for (int i = 0; i < titles.size(); i++) {
            OptionalGroupEntity item = null;
            try {
                // A clone is changed instead of the title itself, so the caller's list and any
                // static list holding the same objects keep their old `related` values.
                item = (OptionalGroupEntity) titles.get(i).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            for (int j = 0; j < groups.size(); j++) {
                // Only the first group with a matching id is used, because of the `break`. Ids are
                // compared with `equals`, so the title's id is expected to be non-null.
                if (groups.get(j).getGroupId().equals(titles.get(i).getGroupId())) {
                    item.setRelated(groups.get(j).getRelated());
                    break;
                }
            }
            currTitles.add(item);
        }
        if (currTitles.size() > 0) {
            // The merged titles go to the data manager first, and the three static lists are then
            // written to SQLite for the current user. The writes therefore store the lists as they
            // are after this save.
            EdrDataManger.getInstance().saveOptionalGroups(currTitles);
            SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, Constants.optionalGroups);
            SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, Constants.optionalGroupsBackup);
            SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, Constants.optionalGroupsTemp);
            SqliteDataManager.getInstance(context).close();
            // Redraws from the merged copies rather than the static lists, so the two headers
            // reflect exactly what was just saved.
            showGroups(currTitles);
        }
    }

    /**********************************************************************************************
     * 弹出新建分组对话框
     **********************************************************************************************/
    public void showCreateGroupDialog() {
        // Adding a group needs a non-empty name of at most 16 `String.length()` characters.
        // Invalid input shows a toast and leaves the dialog open, because `dismiss` runs only
        // after `addGroup` is started. Example: a 17-character name is refused, a 16-character one
        // is sent.
        final MgBuildedDialog dialog = new MgBuildedDialog(context, com.example.uilibrary.R.style.MyDialog);
        dialog.setContentViews();
        dialog.setTitle("新建分组");
        dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogin, int which) {
                if (dialog.getContentValue().equals("")) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入名称");
                } else if (dialog.getContentValue().length() > 16) {
                    EDRApplication.getInstance().toastUtils.showToast("超过8个汉字或者16个字符");
                } else {
                    addGroup(dialog.getContentValue());
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogin, int which) {
                dialog.dismiss();
            }
        });
        // Tapping outside does not close it, so only the two buttons end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // The keyboard is requested in `onShow`, once the dialog's window exists, so the input
        // field has a window for the soft input to attach to.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(dialog.getContent(), InputMethodManager.SHOW_IMPLICIT);
            }

        });
        dialog.show();
    }

    /**********************************************************************************************
     * //弹出分享弹出框
     **********************************************************************************************/
    public void showShareDialog(String productName, String contentName) {
        // Both buttons clear the share fields on `NewMainActivity`, so a pending share is handled
        // at most once whichever button is pressed.
        final MgShareDialog dialog = new MgShareDialog(context, com.example.uilibrary.R.style.MyDialog);
        dialog.setContentViews();
        dialog.setShareContent(contentName);
        dialog.setShareTip("* " + productName);
        dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogin, int which) {
                // The user, subscription id and code are read before the fields are cleared below.
                // `joinGroup` therefore already has its arguments when `shareParam` becomes null.
                if (NewMainActivity.shareParam != null) {
                    joinGroup(NewMainActivity.shareParam.getShare_user(), NewMainActivity.shareParam.getShare_subid(), NewMainActivity.shareParam.getCode());
                }
                NewMainActivity.isFromShare = false;
                NewMainActivity.shareParam = null;
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogin, int which) {
                dialog.dismiss();
                NewMainActivity.isFromShare = false;
                NewMainActivity.shareParam = null;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**********************************************************************************************
     * 获取我的自选组合
     * ************************************************************************************************/
    public void fetchGroups() {
        // Loads the user's own groups. No network sends 0 at once, and a request error sends -8.
        // Otherwise the response is mapped by return code: "0"→-1, "100"→-4, "200"→-5, "400"→-6,
        // with the response attached as `obj`.
        if (context == null) return;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (previewHandler != null)
                previewHandler.sendEmptyMessage(0);
            return;
        }

        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupsByCode(new Observer<Result<ArrayList<OptionalGroupEntity>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<ArrayList<OptionalGroupEntity>> result) {
                handleGroupsResult(result);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                if (previewHandler != null)
                    previewHandler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             * @param obj
             */
            public void handleGroupsResult(Result<ArrayList<OptionalGroupEntity>> obj) {
                if (obj == null) return;
                // Any other return code leaves `what` at the `Message` default of 0.
                Message msg = new Message();
                if (obj.getReturncode().equals("0")) {
                    msg.what = -1;
                } else if (obj.getReturncode().equals("100")) {
                    msg.what = -4;
                } else if (obj.getReturncode().equals("200")) {
                    msg.what = -5;
                }else if (obj.getReturncode().equals("400")) {
                    msg.what = -6;
                }
                // The full `Result` goes to the fragment, so both the code and the group list are
                // available to it.
                msg.obj = obj;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken);
    }

    /**********************************************************************************************
     * 获取PC终端的自选组合
     * ************************************************************************************************/
    public void fetchSubGroups() {
        // Same flow as `fetchGroups`, but against the per-user endpoint. Success sends -2 instead
        // of -1, so the fragment can tell the two lists apart while the error codes stay shared.
        if (context == null) return;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (previewHandler != null)
                previewHandler.sendEmptyMessage(0);
            return;
        }
        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupsByUser(new Observer<Result<ArrayList<OptionalGroupEntity>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<ArrayList<OptionalGroupEntity>> result) {
                handleSubGroupsResult(result);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                if (previewHandler != null)
                    previewHandler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             * @param obj
             */
            public void handleSubGroupsResult(Result<ArrayList<OptionalGroupEntity>>  obj) {
                if (obj == null) return;
                Message msg = new Message();
                if (obj.getReturncode().equals("0")) {
                    msg.what = -2;

                } else if (obj.getReturncode().equals("100")) {
                    msg.what = -4;
                } else if (obj.getReturncode().equals("200")) {
                    msg.what = -5;
                }else if (obj.getReturncode().equals("400")) {
                    msg.what = -6;
                }
                msg.obj = obj;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken);
    }

    /**********************************************************************************************
     * 同时获取我的自选组合和PC终端自选组合，合并结果
     **********************************************************************************************/
    public void fetchAllGroups() {
        // Unlike the other fetches, no network here shows a toast and sends nothing to the
        // handler. This call also builds its own observables from the Retrofit service and picks
        // its threads itself.
        if (!NetworkUtils.isNetworkConnected(context)) { //网络异常
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;
        }
        final RetrofitService retrofitService = RetrofitHelper.getInstance(context).getService();
        Observable<Result<ArrayList<OptionalGroupEntity>>> observable1 = retrofitService.getFinSubList(Constants.userId, Constants.userToken);  //1.查询我的自选组合
        Observable<Result<ArrayList<OptionalGroupEntity>>> observable2 = retrofitService.getInstitutionSubscribe(Constants.userId, Constants.userToken);  //2.查询我的PC终端自选
        // Zip emits one pair only after both queries have each produced a result. If either
        // request fails, the whole stream ends in onError, which sends -8.
        Observable<RxDoubleGroupsEntity> result =Observable.zip(observable1, observable2, new BiFunction<Result<ArrayList<OptionalGroupEntity>>,Result<ArrayList<OptionalGroupEntity>>, RxDoubleGroupsEntity>() {
            @NonNull
            @Override
            public RxDoubleGroupsEntity apply(@NonNull Result<ArrayList<OptionalGroupEntity>> result, @NonNull Result<ArrayList<OptionalGroupEntity>> result2) throws Exception {
                return new RxDoubleGroupsEntity(result,result2);
            }
        });

        // Both requests are subscribed on the IO scheduler, and results are observed on the
        // Android main thread, so `handleGroupsPair` runs on the UI thread.
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxDoubleGroupsEntity>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull RxDoubleGroupsEntity groupsEntity) {
                        handleGroupsPair(groupsEntity);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (previewHandler != null)
                            previewHandler.sendEmptyMessage(-8);
                    }
                    @Override
                    public void onComplete() {

                    }
                    /**
                     * 从主线程获取到子线程的结果，处理返回码
                     * @param obj
                     */
                    public void handleGroupsPair(RxDoubleGroupsEntity obj) {
                        // Success wins over error: -9 if either response returned "0", otherwise
                        // -6 if either returned "400", otherwise `what` stays 0. Example: local
                        // "0" with three groups and sub "400" with no data sends -9 with three
                        // merged groups.
                        Result<ArrayList<OptionalGroupEntity>> local = obj.localGroups;
                        Result<ArrayList<OptionalGroupEntity>> sub = obj.finSubGroups;
                        if (obj == null) return;
                        Message msg = new Message();
                        if ((local != null && local.getReturncode().equals("0")) ||
                                (sub != null && sub.getReturncode().equals("0"))) {     //获取成功
                            msg.what = -9;
                        } else if ((local != null && local.getReturncode().equals("400")) ||
                                (sub != null && sub.getReturncode().equals("400"))) {  //系统异常
                            msg.what = -6;
                        }
                        // Local groups come first, followed by sub groups. A missing response or
                        // null data adds nothing.
                        ArrayList<OptionalGroupEntity> datas = new ArrayList<>();
                        if (local != null && local.getData() != null) datas.addAll(local.getData());
                        if (sub != null && sub.getData() != null) datas.addAll(sub.getData());
                        // Only the merged data is set on the combined result; its return code is
                        // not copied from either response.
                        Result<ArrayList<OptionalGroupEntity>> combine = new Result<>();
                        combine.setData(datas);
                        msg.obj = combine;
                        if (previewHandler != null) {
                            previewHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**********************************************************************************************
     * 校验分享信息
     * @param user
     * @param from_id
     * @param code
     * ************************************************************************************************/
    public void checkShareCode(String user, String from_id, String code) {
        // Checks a share link before it is joined. No network sends -11. Success sends 8, and the
        // error codes are -4/-5/-6 as elsewhere.
        if (context == null) return;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (previewHandler != null)
                previewHandler.sendEmptyMessage(-11);
            return;
        }
        // Shown before the request starts and closed by whichever callback runs first. `onNext`
        // and `onComplete` can both close it for one response.
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).checkShareStatus(new Observer<Result<ShareCheckResult>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<ShareCheckResult> shareCheckResult) {
                handleShareCheck(shareCheckResult);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                // A failed request only closes the loading dialog; the handler gets no message for
                // it.
                loadingDialog.dismiss();
            }
            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             * @param obj
             */
            public void handleShareCheck(Result<ShareCheckResult> obj) {
                loadingDialog.dismiss();
                if (obj == null) return;
                Message msg = new Message();
                if (obj.getReturncode().equals("0")) {
                    msg.what = 8;
                } else if (obj.getReturncode().equals("100")) {
                    msg.what = -4;
                } else if (obj.getReturncode().equals("200")) {
                    msg.what = -5;
                }else if (obj.getReturncode().equals("400")) {
                    msg.what = -6;
                }
                msg.obj = obj;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }
        }, user, from_id, code);
    }

    /**********************************************************************
     * 新建自选组合
     **********************************************************************/
    public void addGroup(final String newGroupName) {
        // Creates a group on the server under the given name. No network sends -11. Success sends
        // -10, "202" (a name already in use) sends 202, and the other codes map as elsewhere.
        if (context == null) return;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (previewHandler != null)
                previewHandler.sendEmptyMessage(-11);
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).addInstitutionSubscribe(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<OptionalGroupEntity> group) {
                handleAddGroupResult(group);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                loadingDialog.dismiss();
            }
            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             * @param obj
             */
            public void handleAddGroupResult(Result<OptionalGroupEntity> obj) {
                loadingDialog.dismiss();
                if (obj == null) return;
                Message msg = new Message();
                if (obj.getReturncode().equals("0")) {
                    msg.what = -10;
                    // The static list is created if needed so the new group can be appended even
                    // before any groups were loaded.
                    if (Constants.optionalGroups == null)
                        Constants.optionalGroups = new ArrayList<OptionalGroupEntity>();
                    OptionalGroupEntity group = obj.getData();
                    // Memory and SQLite are updated only when the server returned the new group. A
                    // "0" with no data still sends -10 but stores nothing.
                    if (group != null) {
                        Constants.optionalGroups.add(group);
                        // Uses the application context from `EDRApplication` for the insert, while
                        // the other database calls here use the view model's context.
                        SqliteDataManager.getInstance(EDRApplication.getInstance().getApplicationContext()).insertGroupTitle(Constants.userId, group);
                        SqliteDataManager.getInstance(EDRApplication.getInstance().getApplicationContext()).close();
                    }
                } else if (obj.getReturncode().equals("100")) {
                    msg.what = -4;
                } else if (obj.getReturncode().equals("200")) {
                    msg.what = -5;
                }else if (obj.getReturncode().equals("202")) { //相同名字的自选组合
                    msg.what = 202;
                }else if (obj.getReturncode().equals("400")) {
                    msg.what = -6;
                }
                msg.obj = obj;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken, newGroupName);
    }

    /**********************************************************************
     * 获取分享方自选组合
     *
     * @param user
     * @param FromId
     * @param code
     **********************************************************************/
    public void joinGroup(String user, String FromId, String code) {
        // Adds a shared group to the current user. No network sends -11, success sends 9, and
        // other codes map to -4/-5/-6. Unlike the other calls, every use of the loading dialog is
        // checked for null.
        if (context == null) return;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (previewHandler != null)
                previewHandler.sendEmptyMessage(-11);
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RetrofitServiceImpl.getInstance(context).addSharedSubscribe(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<OptionalGroupEntity> shareGroup) {
                handleJoinResult(shareGroup);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onComplete() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             * @param obj
             */
            public void handleJoinResult(Result<OptionalGroupEntity> obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (obj == null) return;
                Message msg = new Message();
                if (obj.getReturncode().equals("0")) {
                    msg.what = 9;
                    // Only a non-null returned group is added to `Constants.optionalGroups` and
                    // SQLite. The handler still gets 9 without data.
                    if (obj.getData() != null) {
                        if (Constants.optionalGroups == null) {
                            Constants.optionalGroups = new ArrayList<OptionalGroupEntity>();
                        }
                        Constants.optionalGroups.add(obj.getData());
                        SqliteDataManager.getInstance(context).insertGroupTitle(Constants.userId, obj.getData());
                        SqliteDataManager.getInstance(context).close();
                    }
                } else if (obj.getReturncode().equals("100")) {
                    msg.what = -4;
                } else if (obj.getReturncode().equals("200")) {
                    msg.what = -5;
                }else if (obj.getReturncode().equals("400")) {
                    msg.what = -6;
                }
                msg.obj = obj;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }
        }, user, FromId, code);
    }

    /**********************************************************************************************
     * //获取用户详细信息
     * @param user
     * @param token
     * ************************************************************************************************/
    public void loadUserInfo(String user, String token) {
        // Refreshes the stored profile and login state. No network or a request error ends
        // silently. Message 1 is sent only when the server returns "0" with data.
        if (!NetworkUtils.isNetworkConnected(context)) { //网络异常
            return;
        }
        RetrofitServiceImpl.getInstance(context).fetchUserInfo(new Observer<Result<UserEntityNew>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<UserEntityNew> userEntity) {
                handleUserInfo(userEntity);
            }
            @Override
            public void onError(@NonNull Throwable e) {
            }
            @Override
            public void onComplete() {
            }

            public void handleUserInfo(Result<UserEntityNew> result) {
                if (result.getReturncode().equals("0") && result.getData() != null) {
                    UserEntityNew user = result.getData();
                    // The stored user is cleared, the `Constants` user id, token and current user
                    // are updated, and the new user is saved.
                    SqliteDataManager.getInstance(context).clearUser();
                    if (result.getData().getBasic_info() != null) {
                        // The account id changes only when basic info is present; otherwise the
                        // old `Constants.userId` stays and is used for the save and group clearing
                        // below.
                        Constants.userId = result.getData().getBasic_info().getUserAccount();
                    }
                    Constants.userToken = user.getToken();
                    Constants.currentUser = result.getData();
                    SqliteDataManager.getInstance(context).saveUser(user);
                    SqliteDataManager.getInstance(context).close();
                    // Optional groups for the user are cleared when the fin user is null or empty.
                    // Example: a fin user of "" goes to the second branch and is cleared the same
                    // way.
                    if (user.getFin_info() == null || user.getFin_info().getFin_user() == null) {
                        EdrDataManger.getInstance().clearOptionalGroups(ViewManager.getInstance().getCurrentActivity(), Constants.userId);
                    }else if (TextUtils.isEmpty(user.getFin_info().getFin_user())) {
                        EdrDataManger.getInstance().clearOptionalGroups(ViewManager.getInstance().getCurrentActivity(), Constants.userId);
                    }
                    // Sent after the static fields and database are updated, so the fragment reads
                    // the new user state when it handles 1.
                    previewHandler.sendEmptyMessage(1);
                }
            }
        }, user, token);
    }

}
