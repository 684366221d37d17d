/*
 * Sends law search requests and collection add and remove requests through RetrofitServiceImpl,
 * and publishes each response into a matching MutableLiveData for the UI to observe. Each request
 * method first checks connectivity with NewMainActivity.mContext; when offline, it only signals
 * the optional Handler. Each request's observer adds its Disposable to one shared
 * CompositeDisposable, which onCleared empties. The class also keeps lazily created filter-menu
 * and search-history adapters, and builds a display string from the filter selections.
 */
package com.zaltario.mvvm.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import android.os.Handler

import com.common.utils.NetworkUtils
import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.Result
import com.elmeto.model.SearchNewsEntity
import com.elmeto.model.SearchNewsFilterEntiy
import com.elmeto.model.SearchNewsParamEntity
import com.zaltario.adapter.FilterMenuAdapter
import com.zaltario.adapter.HistorySearchAdapter
import com.zaltario.net.http.RetrofitServiceImpl
import com.zaltario.utils.Constants
import com.zaltario.view.activity.NewMainActivity

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SearchLawsViewModel(application: Application) : AndroidViewModel(application) {
    private val searchLiveData = MutableLiveData<Result<SearchNewsEntity>>()
    /**
     * Receives each search response after its option field has been set to the requestType passed
     * to searchNews.
     */
    val searchResult = MutableLiveData<Result<SearchNewsEntity>>()
    val searchResultField = ObservableField<Result<SearchNewsEntity>>()
    val addCollectionLiveData = MutableLiveData<Result<Any>>()
    val addCollectionField = ObservableField<Result<Any>>()
    val deleteCollectionLiveData = MutableLiveData<Result<Any>>()
    val deleteCollectionField = ObservableField<Result<Any>>()

    private val disposables = CompositeDisposable()
    /**
     * Optional; while it is null, offline and failure signals are dropped.
     */
    private var handler: Handler? = null
    private var filterMenuAdapter: FilterMenuAdapter? = null
    private var historySearchAdapter: HistorySearchAdapter? = null

    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the stored subscriptions stops pending requests from writing to the LiveData
        // after the ViewModel is gone.
        disposables.clear()
    }

    /**
     * Runs the search and posts the result to searchResult. When offline, it sends
     * Constants.errorCodeNotLogin to the handler, if one is set, and makes no request; a failed
     * request sends the same code.
     */
    fun searchNews(paramEntity: SearchNewsParamEntity, requestType: String) {
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            if (handler != null) {
                handler!!.sendEmptyMessage(Constants.errorCodeNotLogin)
            }
            return
        }

        // Once the service subscribes this observer, onSubscribe stores the Disposable so that
        // onCleared can cancel the request.
        object : Observer<Result<SearchNewsEntity>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: Result<SearchNewsEntity>) {
                handleResult(t)
            }

            override fun onError(e: Throwable) {
                // searchResult keeps its previous value when the request fails.
                handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            }

            override fun onComplete() {}

            private fun handleResult(t: Result<SearchNewsEntity>) {
                // Tagging the result lets a single searchResult observer tell which request type
                // produced it.
                t.option = requestType
                // Setting value directly requires onNext to arrive on the main thread.
                searchResult.value = t
            }
        }.let {
            RetrofitServiceImpl.getInstance(NewMainActivity.mContext).searchNewsByEffect(it, paramEntity)
        }
    }

    /**
     * Uses the same offline guard as searchNews. The result goes to addCollectionLiveData.
     */
    fun addCollection(id: String, type: String) {
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            if (handler != null) {
                handler!!.sendEmptyMessage(Constants.errorCodeNotLogin)
            }
            return
        }

        object : Observer<Result<Any>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: Result<Any>) {
                handleResult(t)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {}

            private fun handleResult(t: Result<Any>) {
                addCollectionLiveData.value = t
            }
        }.let {
            // User id and token are read from Constants at call time; the service takes type
            // before id, the reverse of this method's parameter order.
            RetrofitServiceImpl.getInstance(NewMainActivity.mContext).addToCollection(it, Constants.userId, Constants.userToken, type, id)
        }

    }

    /**
     * Uses the same offline guard as searchNews. The result goes to deleteCollectionLiveData.
     */
    fun deleteCollection(id: String, type: String) {
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            if (handler != null) {
                handler!!.sendEmptyMessage(Constants.errorCodeNotLogin)
            }
            return
        }

        object : Observer<Result<Any>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: Result<Any>) {
                handleResult(t)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {}

            private fun handleResult(t: Result<Any>) {
                deleteCollectionLiveData.value = t
            }
        }.let {
            // Same argument order as addToCollection: type, then id.
            RetrofitServiceImpl.getInstance(NewMainActivity.mContext).removeFromCollection(it, Constants.userId, Constants.userToken, type, id)
        }

    }

    // Joins the selected label of every filter with "·", dropping the trailing separator
    val selectedConditions: String
        get() {
            var resultStr = ""
            val result = StringBuffer()
            // With no adapter or no list, the buffer stays empty and the getter returns an empty
            // string.
            if (filterMenuAdapter != null && filterMenuAdapter!!.getAdapterList() != null) {
                val adapterList = filterMenuAdapter!!.getAdapterList()!!
                if (adapterList.size > 0) {
                    for ((_, value) in adapterList.entries) {
                        val filterMenuEntry = value.selectedCondition
                        // Index 2 of selectedCondition holds the shown label; a null or empty
                        // label is replaced by fixed placeholder text. For example, labels "A" and
                        // "" give "A·" followed by the placeholder and "·" before trimming.
                        if (filterMenuEntry[2] != null && filterMenuEntry[2] != "") {
                            result.append(filterMenuEntry[2] + "·")
                        } else {
                            result.append("不限·")
                        }
                    }
                }
            }
            if (result.toString() != null && result.toString().length > 0) {
                val resultString = result.toString()
                // Every append ends with the separator, so a non-empty buffer always contains it,
                // and this branch drops exactly that trailing character.
                if (resultString.contains("·")) {
                    resultStr = resultString.substring(0, resultString.length - 1)
                } else {
                    resultStr = result.toString()
                }
            }
            return resultStr
        }

    fun obtainFilterMenuAdapter(list: ArrayList<SearchNewsFilterEntiy>?): FilterMenuAdapter {
        // The adapter is created only once; later calls ignore list and return the first adapter.
        if (filterMenuAdapter == null) {
            filterMenuAdapter = FilterMenuAdapter(NewMainActivity.mContext, list)
        }
        return filterMenuAdapter as FilterMenuAdapter
    }

    fun getFilterMenuAdapter(): FilterMenuAdapter {
        // The cast throws if obtainFilterMenuAdapter has not run yet, so that method must be
        // called first.
        return filterMenuAdapter as FilterMenuAdapter
    }

    fun getHistorySearchAdapter(): HistorySearchAdapter {
        if (historySearchAdapter == null) {
            // Uses the same history key that saveSearchHistory writes under.
            historySearchAdapter = HistorySearchAdapter(NewMainActivity.mContext, Constants.searchLawHistoryKey)
        }
        return historySearchAdapter as HistorySearchAdapter
    }

    fun saveSearchHistory(keyword: String) {
        val model = RelationHistoryEntity()

        model.name = keyword
        // Each keyword is wrapped in a RelationHistoryEntity with only name set, then stored under
        // the law search history key.
        SearchHistoryManager.getInstance().addHistory(NewMainActivity.mContext, model, Constants.searchLawHistoryKey, RelationHistoryEntity::class.java)

    }

}
