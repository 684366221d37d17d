/*
 * Loads monitor news for the negative and red-point news screen and feeds lists into a
 * MonitorNewsAdapter. loadNews posts the outcome to the handler with the Result wrapped in a
 * Bundle under the key "result". updateNews sets the news type and data on the adapter and
 * refreshes it, so getOrCreateAdapter must have run first; until then the adapter is null and
 * updateNews would throw.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivityRedNegativeNewsBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 负面和红点信息的ViewModel
 */

public class RedNegativeNewsViewModel extends BaseObservable {
    private Context context;
    private ActivityRedNegativeNewsBinding binding;
    private MonitorNewsAdapter adapter = null;
    private Handler handler = null;

    public RedNegativeNewsViewModel(Context context , ActivityRedNegativeNewsBinding binding ,Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    public MonitorNewsAdapter getOrCreateAdapter(){
        if(adapter == null){
            // Built on the first call only, from the binding's root view and the same handler.
            // getAdapter returns null until this has run.
            adapter= new MonitorNewsAdapter(context, binding.getRoot(),handler);
        }
        return adapter;
    }
    public MonitorNewsAdapter getAdapter(){
        return adapter;
    }
    public void updateNews(ArrayList<MonitorNewsEntity> monitorNewsList ,String newsType){
        adapter.setNewsType(newsType);
        adapter.setData(monitorNewsList);
        adapter.notifyDataSetChanged();
    }
    public void loadNews(MonitorNewsParamEntity monitorNewsParam) {

        // A null context ends the call without sending any message.
        if(context == null){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(context)){
            if(handler != null){
                handler.sendEmptyMessage(0);
            }
            return;
        }
        RetrofitServiceImpl.getInstance(context).queryMonitorNews(
                new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((Result<ArrayList<MonitorNewsEntity>>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request sends -8 with no Bundle.
                        handler.sendEmptyMessage(-8);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(Result<ArrayList<MonitorNewsEntity>> result) {
                        if(result != null){
                            Message message = new Message();
                            // 0 maps to -1, 100 to -4, 200 to -5, 400 to -6, the value of
                            // Constants.specialReturnCode (compared as a string) to 300, and 500
                            // to 500; other codes send what 0. The specialReturnCode check runs
                            // before the 500 check, so if the two were equal the reply would be
                            // 300.
                            if(result.getReturncode().equals("0")){
                                message.what = -1;
                            }else if(result.getReturncode().equals("100")){
                                message.what = -4;
                            }else if(result.getReturncode().equals("200")){
                                message.what = -5;
                            }else if(result.getReturncode().equals("400")){
                                message.what = -6;
                            }else if(result.getReturncode().equals(String.valueOf(Constants.specialReturnCode))){
                                message.what = 300;
                            }else if(result.getReturncode().equals("500")){
                                message.what = 500;
                            }
                            // putSerializable needs a Serializable value, so Result must be one.
                            // The receiver reads the Result from this Bundle rather than from obj
                            // directly.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result",result);
                            message.obj = bundle;
                            if(handler != null)
                            {
                                handler.sendMessage(message);
                            }

                        }

                    }
                }, monitorNewsParam);

    }
}
