/*
 * Loads related monitor news for a fragment and owns the list adapters that show it.
 * getRecyclerAdapter builds a MonitorNewsAdapter with related items shown, wraps it in an
 * LRecyclerViewAdapter, and reuses both on later calls. getMonitorNewsAdapter returns the inner
 * adapter, which stays null until getRecyclerAdapter has run. loadMonitorNews sends the request
 * and reports status codes to the fragment's PreviewHandler, with the Result carried in a Bundle.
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
import com.example.uilibrary.databinding.FragmentCommenSubDetailBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.view.fragment.CompanyDetailViews.CommenDetailSubFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CommenSubDetailViewModel extends BaseObservable {
    private Context context;
    public FragmentCommenSubDetailBinding binding;
    private MonitorNewsAdapter monitorNewsAdapter = null;
    private LRecyclerViewAdapter recyclerAdapter = null;
    /**
     * loadMonitorNews uses this without a null check, so the constructor must receive a non-null
     * handler before any load.
     */
    private CommenDetailSubFragment.PreviewHandler previewHandler = null;

    public CommenSubDetailViewModel(Context context, FragmentCommenSubDetailBinding binding, CommenDetailSubFragment.PreviewHandler handler) {
        this.context = context;
        this.binding = binding;
        this.previewHandler = handler;
    }

    public LRecyclerViewAdapter getRecyclerAdapter() {
        // Both adapters are rebuilt if either one is missing, so the wrapper always wraps the
        // current inner adapter.
        if (recyclerAdapter == null || monitorNewsAdapter == null) {
            // The binding's root view is read here, so the binding must be set before the first
            // call.
            monitorNewsAdapter = new MonitorNewsAdapter(this.context, binding.getRoot(), previewHandler);
            monitorNewsAdapter.setShowRelated(true);

            recyclerAdapter = new LRecyclerViewAdapter(monitorNewsAdapter);
        }

        return recyclerAdapter;
    }

    public MonitorNewsAdapter getMonitorNewsAdapter() {
        return monitorNewsAdapter;
    }


    public void loadMonitorNews(MonitorNewsParamEntity paramEntity) {

        // When offline, an empty message with what 0 is sent and no request is made.
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            previewHandler.sendEmptyMessage(0);
            return;
        }

        RetrofitServiceImpl.getInstance(this.context).fetchMonitorNewsByRelation(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object retObj) {
                Result ret = (Result) retObj;
                handleResult(ret);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the request is reported as an empty message with what -8.
                previewHandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(final Result<ArrayList<MonitorNewsEntity>> obj) {

                if (obj != null) {
                    Message msg = new Message();
                    // Success is what -1 here. Besides the codes shared with the other loads,
                    // "103" maps to -9, "102" to -7 and "500" to 500, so a "102" reply arrives as
                    // what -7.
                    if (obj.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (obj.getReturncode().equals("201")) {
                        msg.what = -11;
                    } else if (obj.getReturncode().equals("103")) {
                        msg.what = -9;
                    } else if (obj.getReturncode().equals("102")) {
                        msg.what = -7;
                    } else if (obj.getReturncode().equals("500")) {
                        msg.what = 500;
                    }

                    // The Result travels in a Bundle under the key "result" rather than directly
                    // in obj, so the receiver reads it back with getSerializable("result").
                    // putSerializable also requires Result to be Serializable.
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("result", obj);
                    msg.obj = bundle;

                    previewHandler.sendMessage(msg);
                }
            }

        }, paramEntity);

    }
}
