/*
 * Loads a list of monitor news items for one sub-page of a group's details and feeds it to a
 * MonitorNewsAdapter. loadNews calls fetchMonitorNewsByType and reports the outcome to a
 * PreviewHandler as a numeric message, with the raw Result wrapped in a Bundle. updateNews pushes
 * a list and its news type into the adapter. The handler can be set before or after the adapter is
 * built, because both paths hand it over.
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
import com.example.uilibrary.databinding.FragmentSubGroupdetailBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.GroupDetailViews.GroupDetailSubFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class GroupSubDetailViewModel extends BaseObservable {
    private Context context;
    public FragmentSubGroupdetailBinding binding;
    public GroupSubDetailViewModel(Context context, FragmentSubGroupdetailBinding binding) {
        this.context = context;
        this.binding = binding;

    }

    private MonitorNewsAdapter adapter=null;
    private GroupDetailSubFragment.PreviewHandler previewHandler=null;

    /**
     * An adapter that already exists receives the handler now; otherwise getAdapter passes the
     * handler in when it builds the adapter.
     */
    public void setPreviewHandler(GroupDetailSubFragment.PreviewHandler previewHandler) {
        this.previewHandler = previewHandler;
        if(adapter!=null)adapter.setHandler(previewHandler);
    }

    @Override
    public synchronized void notifyChange() {
        super.notifyChange();
    }

    public MonitorNewsAdapter getAdapter(){
        // Built once, with the binding's root view and whatever previewHandler is set at that
        // moment.
        if(adapter==null)  adapter=new MonitorNewsAdapter(context,binding.getRoot(),previewHandler);
        return adapter;
    }

    //更新数据
    public void updateNews(ArrayList<MonitorNewsEntity> data,String type){
        // Uses the field directly, so getAdapter must have run first. The type is set before the
        // data.
        adapter.setNewsType(type);
        adapter.setData(data);
    }

    //加载数据
    public void loadNews(MonitorNewsParamEntity paramEntity){
        // Returns without any message when there is no context.
        if(context==null) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(previewHandler!=null)
                previewHandler.sendEmptyMessage(0);
            return;
        }
        RetrofitServiceImpl.getInstance(context).fetchMonitorNewsByType(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<ArrayList<MonitorNewsEntity>>) value);
            }

            @Override
            public void onError(Throwable e) {
                if(previewHandler!=null)
                    previewHandler.sendEmptyMessage(-8);

            }

            @Override
            public void onComplete() {

            }

            public void handleResult(Result<ArrayList<MonitorNewsEntity>> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    }
                    else if(result.getReturncode().equals("100")){
                        message.what = -4;
                    }
                    else  if(result.getReturncode().equals("200")){
                        message.what = -5;
                    }
                    else if(result.getReturncode().equals("400")){
                        message.what = -6;
                    }
                    else  if(result.getReturncode().equals("102")){
                        message.what = -7;
                    }
                    else  if(result.getReturncode().equals("103")){
                        message.what = -9;
                    }
                    else if(result.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    else if(result.getReturncode().equals(String.valueOf(Constants.codeRedirect))) {
                        message.what = 300;
                    }else if(result.getReturncode().equals("500")){
                        message.what = 500;
                    }

                    // Unlike the other view models, which put the Result straight into obj, this
                    // one places it in a Bundle under the key result.
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("result",result);
                    message.obj = bundle;
                    if(previewHandler!=null)
                        previewHandler.sendMessage(message);

                }
            }
        },paramEntity);

    }

}
