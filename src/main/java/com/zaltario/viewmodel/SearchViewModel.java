/*
 * Backs a general search screen: it lazily caches a search-result adapter wrapped in
 * LRecyclerViewAdapter, plus a history adapter. It issues two kinds of search whose outcomes are
 * posted to the constructor's Handler. search and searchAlternate take the same arguments and call
 * different RetrofitServiceImpl endpoints, but handle results the same way. Offline posts what 0
 * and sends no request, an observer error posts -8, and a non-null result is posted with the
 * Result itself as obj. The key of the last search that passed the network check is kept for
 * saveHistory, which writes under the key the history adapter uses.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.example.uilibrary.databinding.ActivitySearchBinding;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.adapter.SearchAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SearchViewModel extends BaseObservable {
    private Context context = null;
    private ActivitySearchBinding binding = null;
    private LRecyclerViewAdapter recyclerAdapter = null;
    private SearchAdapter searchAdapter;
    private HistorySearchAdapter historyAdapter;
    private String keyword = null;
    private Handler handler = null;

    public SearchViewModel(Context context, ActivitySearchBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /**
     * Both adapters are rebuilt together if either is missing. keyword and relatedEntity only
     * matter on that first build and are ignored once the adapters are cached.
     */
    public LRecyclerViewAdapter getSearchRecyclerAdapter(String keyword, ItemEntity relatedEntity) {
        if (recyclerAdapter == null || searchAdapter == null) {
            searchAdapter = new SearchAdapter(context, keyword, relatedEntity);
            recyclerAdapter = new LRecyclerViewAdapter(searchAdapter);
        }

        return recyclerAdapter;
    }

    /**
     * Null until getSearchRecyclerAdapter has run.
     */
    public SearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public HistorySearchAdapter getHistoryAdapter() {
        if (historyAdapter == null) {
            historyAdapter = new HistorySearchAdapter(context, Constants.searchHistoryKey);
        }

        return historyAdapter;
    }

    /**
     * Saves the latest search key as a history entry under Constants.searchHistoryKey. The key is
     * null if no search has passed the network check yet.
     */
    public void saveHistory() {
        RelationHistoryEntity entity = new RelationHistoryEntity();
        entity.setName(keyword);
        SearchHistoryManager.getInstance().addHistory(context, entity, Constants.searchHistoryKey, RelationHistoryEntity.class);
    }

    public void search(String key, int page, int pageSize) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        // Recorded before the request, so the history keeps it whatever the outcome of the
        // request.
        keyword = key;
        RetrofitServiceImpl.getInstance(context).search(new Observer<Result<ArrayList<SearchEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<SearchEntity>> result) {
                handleSearchResult(result);
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    handler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {

            }

            // Maps "0" to -1, "100" to -4, "200" to -5 and "400" to -6; other codes, "500"
            // included, leave what at its default of 0. The Result is posted directly as obj, not
            // inside a Bundle.
            public void handleSearchResult(Result<ArrayList<SearchEntity>> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        }, Constants.userId, Constants.userToken, key, null, null, page, pageSize);
    }

    /**
     * Same flow as search but through the searchAlternate endpoint. Both methods post the same
     * what values, so receivers cannot tell from the message which method made the call.
     */
    public void searchAlternate(String key, int page, int pageSize) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        keyword = key;
        RetrofitServiceImpl.getInstance(context).searchAlternate(new Observer<Result<ArrayList<SearchEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<SearchEntity>> result) {
                handleSearchResult(result);
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    handler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {

            }

            // Same mapping as the handler in search, so one receiver path can handle the results
            // of both.
            public void handleSearchResult(Result<ArrayList<SearchEntity>> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

        }, Constants.userId, Constants.userToken, key, null, null, page, pageSize);
    }
}
