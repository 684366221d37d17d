/*
 * Drives a monitor search screen. It supplies a paged results list, a MonitorSearchAdapter wrapped
 * in an LRecyclerViewAdapter, and a search history list keyed by Constants.searchHistoryKey. It
 * runs paged searches through RetrofitServiceImpl with the current user id and token. Results
 * reach the screen's Handler as Messages, and the last submitted keyword is kept so saveHistory
 * can record it after a search.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.example.uilibrary.databinding.ActivityMonitorSearchBinding;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.adapter.MonitorSearchAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MonitorSearchViewModel extends BaseObservable {

    private Context context;
    private ActivityMonitorSearchBinding binding;

    private MonitorSearchAdapter searchAdapter;

    //构造适配器
    private LRecyclerViewAdapter recyclerAdapter = null;
    private HistorySearchAdapter historyAdapter;
    private Handler handler = null;
    /**
     * Last keyword passed to search once the network check succeeded; null until such a search
     * happens.
     */
    private String keyword = null;

    public MonitorSearchViewModel(Context context, ActivityMonitorSearchBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    public LRecyclerViewAdapter getRecyclerAdapter() {
        // Rebuilds both adapters if either is missing, so the wrapper always wraps the current
        // searchAdapter; getSearchAdapter returns null until this has run.
        if (recyclerAdapter == null || searchAdapter == null) {
            searchAdapter = new MonitorSearchAdapter(this.context, this);
            recyclerAdapter = new LRecyclerViewAdapter(searchAdapter);
        }
        return recyclerAdapter;
    }

    public MonitorSearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public HistorySearchAdapter getHistoryAdapter() {
        if (historyAdapter == null) {
            historyAdapter = new HistorySearchAdapter(context, Constants.searchHistoryKey);
        }
        return historyAdapter;
    }

    //保存历史记录
    public void saveHistory() {
        // Records the keyword from the most recent sent search, not one passed in; called before
        // any search it stores a name of null.
        RelationHistoryEntity entity = new RelationHistoryEntity();
        entity.setName(keyword);
        SearchHistoryManager.getInstance().addHistory(this.context, entity, Constants.searchHistoryKey, RelationHistoryEntity.class);
    }


    //搜索逻辑
    public void search(String keyword, OptionalGroupEntity entity, int pageNo, int pageSize) {
        // With no network the handler gets a what-0 message, the stored keyword stays unchanged
        // and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(0);
            }
            return;
        }
        // Stored only when the request is about to go out, so saveHistory reflects searches that
        // were actually sent.
        this.keyword = keyword;
        RetrofitServiceImpl.getInstance(context).fetchPagedSearch(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object result) {
                handleResult((Result<ArrayList<SearchEntity>>) result);
            }

            @Override
            public void onError(Throwable t) {
                if (handler != null) {
                    handler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {
            }

            // Codes map "0" -> -1, "100" -> -4, "200" -> -5 and "400" -> -6, and any other code
            // leaves what at 0. Here obj is the Result itself, not a Bundle. A failed request
            // sends an empty message -8 (request timeout).
            public void handleResult(Result<ArrayList<SearchEntity>> obj) {
                if (obj != null) {
                    //按返回码转换为消息类型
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
                    handler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken, keyword, entity.getGroupType(), entity.getGroupId(), pageNo, pageSize);
    }
}
