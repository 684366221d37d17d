/*
 * Wraps a house-monitoring news list for a fragment. It lazily builds one MonitorNewsAdapter bound
 * to the fragment's root view and handler. It fetches collected monitor news through
 * RetrofitServiceImpl and reports every outcome to the fragment's PreviewHandler as a Message
 * instead of touching views itself. The fragment reacts to those messages and can push a returned
 * list back through updateNews, which depends on getOrCreateAdapter having run first.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.FragmentMonitornewsHouseRecyclerBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.fragment.UsersViews.UserMonitorHouseFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MonitorNewsHouseViewModel extends BaseObservable {

    public FragmentMonitornewsHouseRecyclerBinding binding;
    private Context context;
    /**
     * Receives the no-network and result messages from loadNews; when it is null those messages
     * are not sent.
     */
    private UserMonitorHouseFragment.PreviewHandler previewHandler = null;
    public LoadingDialog loadingDialog = null;

    private MonitorNewsAdapter adapter = null;

    public MonitorNewsHouseViewModel(Context context, FragmentMonitornewsHouseRecyclerBinding binding, UserMonitorHouseFragment.PreviewHandler handler) {
        this.context = context;
        this.binding = binding;
        this.previewHandler = handler;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Created once and reused; related items are switched off only at creation, so later calls
     * return the same adapter with that setting intact.
     */
    public MonitorNewsAdapter getOrCreateAdapter() {
        if (adapter == null) {
            adapter = new MonitorNewsAdapter(context, this.binding.getRoot(), this.previewHandler);
            adapter.setShowRelated(false);
        }
        return adapter;
    }

    /**
     * Needs the adapter from getOrCreateAdapter; before that, adapter is null and this throws
     * NullPointerException.
     */
    public void updateNews(ArrayList<MonitorNewsEntity> newsEntityArrayList) {
        adapter.setData(newsEntityArrayList);
        adapter.notifyDataSetChanged();
    }

    public MonitorNewsAdapter getAdapter() {
        return adapter;
    }


    //RxJava2.0获取网络数据
    public void loadNews(MonitorNewsParamEntity entity) {
        // Without a network no request is made and the handler gets an empty message with what 0.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }

        RetrofitServiceImpl.getInstance(context).fetchCollectedMonitorNews(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object result) {
                handleResult((Result<ArrayList<MonitorNewsEntity>>) result);
            }

            @Override
            public void onError(Throwable t) {
                previewHandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
            }

            // The return code becomes msg.what, e.g. "100" gives -4, and any other code leaves
            // what at its default 0. The whole Result travels inside a Bundle under key "result",
            // so the receiver must unwrap the Bundle from msg.obj. A null result sends nothing.
            public void handleResult(Result<ArrayList<MonitorNewsEntity>> result) {
                if (result != null) {
                    //按返回码转换为消息类型
                    Message msg = new Message();
                    if (result.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    msg.obj = bundle;
                    if (previewHandler != null) {
                        previewHandler.sendMessage(msg);
                    }
                }
            }
        }, entity);
    }
}
