/*
 * Backs a list of collected news items. It creates the recycler adapter lazily and loads collected
 * news from the server. It also removes an item from both the server collection and the local
 * SQLite copy. Each outcome goes to `previewHandler` as a `Message` whose `obj` is a `Bundle`
 * holding the `Result` under "result". No network sends 0, a request error sends -8, and server
 * codes 100/200/400 map to -4/-5/-6.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.FragmentNewsflashRecyclerBinding;
import com.zaltario.adapter.NewsFlashAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.fragment.UsersViews.UserNewsFlashHouseFragment;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class NewsViewModel extends BaseObservable {

    public FragmentNewsflashRecyclerBinding binding;
    private Context context;
    private NewsFlashAdapter adapter = null;
    private UserNewsFlashHouseFragment.PreviewHandler previewHandler = null;
    /**
     * Stored only so it can be passed to the adapter when the adapter is built.
     */
    private RecyclerView recyclerView = null;

    public NewsViewModel(Context context, FragmentNewsflashRecyclerBinding binding, UserNewsFlashHouseFragment.PreviewHandler previewHandler, RecyclerView recyclerView) {
        this.context = context;
        this.binding = binding;
        this.previewHandler = previewHandler;
        this.recyclerView = recyclerView;
    }

    /**
     * The adapter is built once with this view model and the stored recycler view; later calls
     * return the same instance.
     */
    public NewsFlashAdapter getOrCreateAdapter() {
        if (adapter == null) {
            adapter = new NewsFlashAdapter(context, this, true, recyclerView);
        }
        return adapter;
    }

    //更新列表数据
    public void updateNews(ArrayList<NewsFlashEntity> news) {
        // Needs `getOrCreateAdapter` to have run first. The whole list is replaced and fully
        // redrawn instead of updating single items.
        adapter.setData(news);
        adapter.notifyDataSetChanged();
    }

    /****************************************************************
     * 获取新闻的适配器
     * @return
     ****************************************************************/
    public NewsFlashAdapter getAdapter() {
        return adapter;
    }

    /********************************************************************************************
     * 加载新闻数据
     *
     * @param param
     ********************************************************************************************/
    public void loadNewsFlash(MonitorNewsParamEntity param) {
        // The query is described entirely by `param`. Success sends -1, and any other return code
        // leaves `what` at 0.
        if (!NetworkUtils.isNetworkConnected(context)) { //网络异常
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }
        RetrofitServiceImpl.getInstance(context).fetchCollectedNews(new Observer<Result<ArrayList<NewsFlashEntity>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result<ArrayList<NewsFlashEntity>> newsFlashEntityResult) {
                handleNewsResult(newsFlashEntityResult);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                if (previewHandler != null) {
                    previewHandler.sendEmptyMessage(-8);
                }
            }
            @Override
            public void onComplete() {
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             * @param obj
             */
            public void handleNewsResult(Result<ArrayList<NewsFlashEntity>> obj) {
                if (obj == null) return;
                Message msg = new Message();
                if (obj.returncode.equals("0")) {
                    msg.what = -1;
                } else if (obj.returncode.equals("100")) {
                    msg.what = -4;
                } else if (obj.returncode.equals("200")) {
                    msg.what = -5;
                }else if (obj.returncode.equals("400")) {
                    msg.what = -6;
                }
                Bundle bundle = new Bundle();
                // `putSerializable` requires `Result` to be `Serializable`, so the whole response,
                // data included, fits in the bundle.
                bundle.putSerializable("result", obj);
                msg.obj = bundle;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }
        }, param);
    }

    /**********************************************************************************************
     * //删除已收藏的新闻
     * @param loadingDialog 加载条
     * @param user
     * @param token
     * @param type
     * @param id
     * @param pagePos
     * ************************************************************************************************/
    public void removeNewsFlash(final LoadingDialog loadingDialog, final String user, final String token, final String type, final String id, final int pagePos) {
        // Removes a news item of the given type and id from the user's collection. Success sends
        // -3. The bundle also carries "type" and "id", and `arg1` holds `pagePos`.
        if (!NetworkUtils.isNetworkConnected(context)) { //网络异常
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }
        RetrofitServiceImpl.getInstance(context).removeFromCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
            @Override
            public void onNext(@NonNull Result notifyEntityResult) {
                handleRemoveResult(notifyEntityResult);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                if (previewHandler != null) {
                    previewHandler.sendEmptyMessage(-8);
                }
            }
            @Override
            public void onComplete() {
            }
            /**
             * 从主线程获取到子线程的结果，处理返回码
             */
            public void handleRemoveResult(Result obj) {
                if (obj == null) return;
                Message msg = new Message();
                if (obj.returncode.equals("0")) {
                    // The local copy is deleted only after the server returns "0", keyed by id,
                    // type and `Constants.userId`, so the local and server collections change
                    // together.
                    SqliteDataManager.getInstance(context).deleteCollectedNews(id, type, Constants.userId);
                    SqliteDataManager.getInstance(context).close();
                    msg.what = -3;
                } else if (obj.returncode.equals("100")) {
                    msg.what = -4;
                } else if (obj.returncode.equals("200")) {
                    msg.what = -5;
                }else if (obj.returncode.equals("400")) {
                    msg.what = -6;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", obj);
                bundle.putString("type", type);
                bundle.putString("id", id);
                msg.obj = bundle;
                // The caller's list position is passed in `arg1`, so the fragment can find the row
                // without searching by id.
                msg.arg1 = pagePos;
                if (previewHandler != null) {
                    previewHandler.sendMessage(msg);
                }
            }

        }, user, token, type, id);
    }

}
