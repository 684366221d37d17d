/*
 * Loads monitoring news for a company detail sub-fragment and passes the outcome to a
 * PreviewHandler as a Message whose what encodes the server return code. The handler is shared
 * with the lazily created MonitorNewsAdapter: setHandler forwards it to an existing adapter, and
 * getAdapter hands over the current one when it creates the adapter. While no handler is set,
 * results are dropped without notice.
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
import com.example.uilibrary.databinding.FragmentSubDetailBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.CompanyDetailViews.CompanyDetailSubFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CompanySubDetailViewModel extends BaseObservable {
    private Context context;
    private MonitorNewsAdapter adapter = null;
    public FragmentSubDetailBinding binding;
    private CompanyDetailSubFragment.PreviewHandler handler = null;

    public CompanySubDetailViewModel(Context context,FragmentSubDetailBinding binding){
        this.context = context;
        this.binding = binding;
    }

    /**
     * Can be called before or after getAdapter; either way the adapter ends up with this handler.
     */
    public void setHandler(CompanyDetailSubFragment.PreviewHandler handler) {
        this.handler = handler;
        if(adapter != null){
            adapter.setHandler(handler);
        }
    }

    public MonitorNewsAdapter getAdapter() {
        if(adapter == null){
            // The adapter is created with related items hidden.
            adapter = new MonitorNewsAdapter(context,binding.getRoot(),handler);
            adapter.setShowRelated(false);
        }
        return adapter;
    }

    /**
     * Unlike getAdapter, this never creates the adapter and returns null until getAdapter has run.
     */
    public MonitorNewsAdapter peekAdapter(){

        return adapter;
    }

    /**
     * Needs getAdapter to have run first; the news type is set before the data so rows are built
     * with it.
     */
    public void setNewsData(ArrayList<MonitorNewsEntity> data, String type){
        adapter.setNewsType(type);
        adapter.setData(data);
    }

    //获取新闻
    public void loadNews(MonitorNewsParamEntity paramEntity) {
        // With no context neither the network check nor the request can run, so nothing is
        // reported.
        if(context == null){
            return;
        }
        //检测网络情况
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object obj) {
                handleResult((Result<ArrayList<MonitorNewsEntity>>)obj);
            }

            @Override
            public void onError(Throwable e) {
                if(handler != null) {
                    handler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {

            }
            // Maps "0" to -1, "100" to -4, "200" to -5, "400" to -6, "102" to -7, "103" to -9,
            // "201" to -11, Constants.codeRedirect to 300 and "500" to 500; any other code leaves
            // what at 0. The Result goes into a Bundle under "result" rather than straight into
            // obj.
            public void handleResult(Result<ArrayList<MonitorNewsEntity>> result) {
                if(result !=null){
                    Message msg=new Message();
                    if(result.getReturncode().equals("0")){
                        msg.what = -1;
                    }else if(result.getReturncode().equals("100")){
                        msg.what = -4;
                    }else if(result.getReturncode().equals("200")){
                        msg.what = -5;
                    }else if(result.getReturncode().equals("400")){
                        msg.what = -6;
                    }else if(result.getReturncode().equals("102")){
                        msg.what = -7;
                    } else if(result.getReturncode().equals("103")) {
                        msg.what = -9;
                    } else if(result.getReturncode().equals("201")) {
                        msg.what = -11;
                    } else if(result.getReturncode().equals(String.valueOf(Constants.codeRedirect))) {
                        msg.what = 300;
                    } else if(result.getReturncode().equals("500")){
                        msg.what = 500;
                    }
                    Bundle data = new Bundle();
                    data.putSerializable("result", result);
                    msg.obj = data;
                    if(handler !=null){
                        handler.sendMessage(msg);
                    }
                }
            }
        };

        // Results arrive through the observer above; this call returns before they do.
        RetrofitServiceImpl.getInstance(context).fetchMonitorNewsByType(observer,paramEntity);
    }

}
