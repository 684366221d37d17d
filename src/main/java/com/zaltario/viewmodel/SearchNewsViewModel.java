/*
 * Drives a news search screen: it lazily builds and caches the adapters for news results, company
 * search results, search history and the filter menu. It runs three network requests whose
 * outcomes reach the screen only as Message objects posted to the Handler given at construction.
 * Each request first checks connectivity and posts an empty message with what 0 when offline, and
 * an observer error posts -8. A non-null result is mapped from its return code to a what value and
 * wrapped in a Bundle under "result". Searches record their keyword before sending, and
 * saveHistory later stores that keyword under the key the history adapter reads.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.HotNewsEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.elmeto.model.SearchNewsEntity;
import com.elmeto.model.SearchNewsFilterEntiy;
import com.elmeto.model.SearchNewsParamEntity;
import com.example.uilibrary.databinding.ActivityNewsSearchBinding;
import com.zaltario.adapter.FilterMenuAdapter;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.adapter.SearchAdapter;
import com.zaltario.adapter.SearchFilterConditionAdapter;
import com.zaltario.adapter.SearchNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SearchNewsViewModel extends BaseObservable {
    private Context context = null;
    private ActivityNewsSearchBinding binding = null;
    private LRecyclerViewAdapter searchRecyclerAdapter = null;
    private LRecyclerViewAdapter newsRecyclerAdapter = null;
    private SearchNewsAdapter newsAdapter;
    private SearchAdapter searchAdapter;
    private HistorySearchAdapter historyAdapter;
    private String keyword = null;
    private Handler handler = null;
    private FilterMenuAdapter filterMenuAdapter;

    public SearchNewsViewModel(Context context, ActivityNewsSearchBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /**
     * Builds the news adapter and its LRecyclerViewAdapter wrapper together when either is
     * missing, so the wrapper always wraps the current newsAdapter; later calls return the cached
     * wrapper. getNewsAdapter and updateNews depend on this having run.
     */
    public LRecyclerViewAdapter getNewsRecyclerAdapter() {
        if (newsRecyclerAdapter == null || newsAdapter == null) {
            newsAdapter = new SearchNewsAdapter(context, binding.getRoot(), handler);
            newsRecyclerAdapter = new LRecyclerViewAdapter(newsAdapter);
        }

        return newsRecyclerAdapter;
    }

    public SearchNewsAdapter getNewsAdapter() {
        return newsAdapter;
    }

    /**
     * keyword and relatedEntity are used only when the adapters are first built; once they are
     * cached, later calls return the existing wrapper and ignore both arguments.
     */
    public LRecyclerViewAdapter getSearchRecyclerAdapter(String keyword, ItemEntity relatedEntity) {
        if (searchRecyclerAdapter == null || searchAdapter == null) {
            searchAdapter = new SearchAdapter(context, keyword, relatedEntity);
            searchRecyclerAdapter = new LRecyclerViewAdapter(searchAdapter);
        }

        return searchRecyclerAdapter;
    }

    /**
     * Returns null until getSearchRecyclerAdapter has run.
     */
    public SearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    /**
     * The history adapter is keyed with Constants.searchNewsHistoryKey, the same key saveHistory
     * writes under.
     */
    public HistorySearchAdapter getHistoryAdapter() {
        if (historyAdapter == null) {
            historyAdapter = new HistorySearchAdapter(context, Constants.searchNewsHistoryKey);
        }

        return historyAdapter;
    }

    /**
     * Requires getNewsRecyclerAdapter to have run first. The news type is set before the data, and
     * the change is announced on the wrapping adapter rather than on newsAdapter.
     */
    public void updateNews(ArrayList<MonitorNewsEntity> list, String newsType) {
        newsAdapter.setNewsType(newsType);
        newsAdapter.setData(list);
        newsRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the keyword of the latest searchNews or searchNewsWithParams call that got past the
     * network check, whether or not its request succeeded. Before any such call the stored name is
     * null.
     */
    public void saveHistory() {
        RelationHistoryEntity entity = new RelationHistoryEntity();
        entity.setName(keyword);
        SearchHistoryManager.getInstance().addHistory(context, entity, Constants.searchNewsHistoryKey, RelationHistoryEntity.class);
    }

    public void loadHotNews() {
        // When offline only what 0 is posted and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }

         RetrofitServiceImpl.getInstance(context).fetchHotNews(new Observer<Result<ArrayList<HotNewsEntity>>>() {
             @Override
             public void onSubscribe(Disposable d) {

             }

             @Override
             public void onNext(Result<ArrayList<HotNewsEntity>> result) {
                 handleHotNewsResult(result);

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

             // Maps the return code "0" to 1, "100" to 100, "200" to -5, "400" to -6 and "500" to
             // 500; any other code leaves what at its default of 0. A null result posts nothing.
             public void handleHotNewsResult(Result<ArrayList<HotNewsEntity>> result) {
                 if (result != null) {
                     Message message = new Message();
                     if (result.getReturncode().equals("0")) {
                         message.what = 1;
                     } else if (result.getReturncode().equals("100")) {
                         message.what = 100;
                     } else if (result.getReturncode().equals("200")) {
                         message.what = -5;
                     } else if (result.getReturncode().equals("400")) {
                         message.what = -6;
                     }else if (result.getReturncode().equals("500")) {
                         message.what = 500;
                     }
                     // The whole Result goes into the Bundle, so receivers read it back with
                     // getSerializable("result").
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("result", result);
                     message.obj = bundle;
                     if (handler != null) {
                         handler.sendMessage(message);
                     }
                 }
             }
        });
    }

    public void searchNews(String key, int page, int pageSize) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        // Set before the request, so saveHistory can record it while the request is still running
        // or after it fails.
        keyword = key;
        RetrofitServiceImpl.getInstance(context).searchCompanyForNews(new Observer<Result<ArrayList<SearchEntity>>>() {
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

            // Same mapping as the hot news handler except that "0" becomes -7, which keeps a
            // company search success apart from the hot news success value 1.
            public void handleSearchResult(Result<ArrayList<SearchEntity>> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -7;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = 100;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    } else if (result.getReturncode().equals("500")) {
                        message.what = 500;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    message.obj = bundle;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }

        }, Constants.userId, Constants.userToken, key, page, pageSize);
    }

    public void searchNewsWithParams(SearchNewsParamEntity param, String requestType) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        // The history keyword comes from the parameter's text. param must be non-null, because it
        // is dereferenced here before the request is made.
        keyword = param.getText();
        RetrofitServiceImpl.getInstance(context).searchNews(new Observer<Result<SearchNewsEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<SearchNewsEntity> searchNewsEntityResult) {
                handleSearchNewsResult(searchNewsEntityResult);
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

            // Here "0" maps to -1 and "100" to -4; "200", "400" and "500" map as in the other
            // handlers, and any other code leaves what at 0.
            public void handleSearchNewsResult(Result<SearchNewsEntity> result) {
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
                    }else if (result.getReturncode().equals("500")) {
                        message.what = 500;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    // requestType is sent back alongside the result, so the receiver can match the
                    // response to the call that made it.
                    bundle.putSerializable("requestType", requestType);
                    message.obj = bundle;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            }
        }, param);
    }

    /**
     * Joins one label per filter condition adapter with "·", in the map's iteration order. Each
     * label is the third element of that adapter's selected condition, or the placeholder "不限"
     * when that element is null or empty; for example, selections "A" and empty give "A·不限".
     * Returns an empty string when there is no filter menu adapter or its map is null or empty.
     */
    public String getSelectedFilterText() {
        String condition = "";
        StringBuffer buffer = new StringBuffer();
        if (filterMenuAdapter == null || filterMenuAdapter.getAdapterList() == null || filterMenuAdapter.getAdapterList().size() <= 0) {
            return condition;
        }
        Iterator<Map.Entry<Integer, SearchFilterConditionAdapter>> iterator = filterMenuAdapter.getAdapterList().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SearchFilterConditionAdapter> entry = iterator.next();
            // Each selected-condition array must have at least three elements; only index 2 is
            // read.
            String[] values = entry.getValue().getSelectedCondition();
            if (values[2] == null || values[2].equals("")) {
                buffer.append("不限" + "·");
            }else {
                buffer.append(values[2] + "·");
            }
        }
        if (buffer.toString() != null && buffer.toString().length() > 0) {
            condition = buffer.toString();
            // Every label is followed by a separator, so exactly one trailing "·" is removed.
            if (condition.endsWith("·")) {
                condition = condition.substring(0, condition.length() - 1);
            }
        }
        return condition;
    }

    /**
     * filters is used only on the first call; later calls return the cached adapter and ignore the
     * argument. getSelectedFilterText returns an empty string until this has run.
     */
    public FilterMenuAdapter getFilterMenuAdapter(ArrayList<SearchNewsFilterEntiy> filters) {
        if (filterMenuAdapter == null) {
            filterMenuAdapter = new FilterMenuAdapter(context, filters);
        }

        return filterMenuAdapter;
    }

}
