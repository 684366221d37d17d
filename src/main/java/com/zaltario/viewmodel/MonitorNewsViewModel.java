/*
 * Backs a market item fragment's news list. It holds a lazily created MonitorNewsAdapter, fetches
 * monitor news by type through RetrofitServiceImpl, and turns each response into a Message for the
 * fragment's PreviewHandler. The handler is set apart from construction, so setPreviewHandler
 * should run before getOrCreateAdapter and loadNews; messages produced while it is null are
 * dropped. Callers feed results back through updateNews or empty the list with clearNews.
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
import com.example.uilibrary.databinding.FragmentMarketItemBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.MarketViews.MarketItemFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MonitorNewsViewModel extends BaseObservable {

    public FragmentMarketItemBinding binding;
    private Context context;

    private MonitorNewsAdapter adapter = null;

           //行情组件的handler
    private MarketItemFragment.PreviewHandler previewHandler = null;

    //组件运行在context里面
    public MonitorNewsViewModel(Context context, FragmentMarketItemBinding binding) {
        this.context = context;
        this.binding = binding;

    }


    //设置自定义Handler
    public void setPreviewHandler(MarketItemFragment.PreviewHandler handler) {
        // Keeps an already created adapter in step with the new handler; if the adapter does not
        // exist yet, getOrCreateAdapter picks up this handler when it builds it.
        this.previewHandler = handler;
        if (adapter != null) {
            adapter.setHandler(handler);
        }
    }


   //创建行情组件的的适配器
    public MonitorNewsAdapter getOrCreateAdapter() {
        // Built once with whatever previewHandler is set at that moment.
        if (adapter == null) {
            adapter = new MonitorNewsAdapter(context, this.binding.getRoot(), this.previewHandler);
        }
        return adapter;
    }

    /**
     * Sets the news type before the list; the adapter must already exist via getOrCreateAdapter or
     * this throws NullPointerException.
     */
    public void updateNews(ArrayList<MonitorNewsEntity> newsEntityArrayList, String newsType) {
        adapter.setNewsType(newsType);
        adapter.setData(newsEntityArrayList);

    }


    public MonitorNewsAdapter getAdapter() {
        return adapter;
    }

    //清除数据
    public void clearNews() {
        // Before any adapter exists this does nothing.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void loadNews(MonitorNewsParamEntity entity) {
        // Without a context nothing is requested and no message is sent.
        if (context == null) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }


        RetrofitServiceImpl.getInstance(context).fetchMonitorNewsByType(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object result) {
                handleResult((Result<ArrayList<MonitorNewsEntity>>) result);
            }

            @Override
            public void onError(Throwable t) {
                if (previewHandler != null) {
                    previewHandler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {
            }

            // Codes are tested in order and the first match wins: e.g. "201" gives -11, the
            // redirect code gives 300 and "500" gives 500; unlisted codes keep what at 0. The
            // Result is wrapped in a Bundle under "result" in msg.obj, and a null result sends
            // nothing.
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
                    } else if (result.getReturncode().equals("102")) {
                        msg.what = -7;
                    } else if (result.getReturncode().equals("201")) {
                        msg.what = -11;
                    } else if (result.getReturncode().equals(String.valueOf(Constants.codeRedirect))) {
                        msg.what = 300;
                    } else if (result.getReturncode().equals("500")) {
                        msg.what = 500;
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
