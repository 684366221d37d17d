/*
 * Runs keyword searches for nearby companies and manages the search history for the same screen.
 * searchCompanies requests pages through fetchLocations and publishes them through resultLiveData,
 * tagged with requestType. Offline state and failures are reported to the optional Handler.
 * History is read through one lazily created HistorySearchAdapter and written by saveHistory, and
 * both use Constants.searchNavigateHistoryKey.
 */
package com.zaltario.amap.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import android.os.Handler

import com.common.utils.NetworkUtils
import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.Result
import com.zaltario.adapter.HistorySearchAdapter
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.net.http.RetrofitServiceImpl
import com.zaltario.utils.Constants
import com.zaltario.view.activity.NewMainActivity

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

/**
 * 附近公司搜索界面的ViewModel
 */
class SearchNavigateCompanyViewModel(application: Application) : AndroidViewModel(application) {

    val resultLiveData = MutableLiveData<Result<ArrayList<LocationEntity>>>()
    val resultField = ObservableField<Result<ArrayList<LocationEntity>>>()
    private var historyAdapter: HistorySearchAdapter? = null
    private var handler : Handler? = null
    //订阅对象集合
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun setHandler(handler : Handler) {
        this.handler = handler
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any search still in flight, so its callbacks no longer publish results or send
        // errors.
        disposables.clear()
    }

    /**
     * pageIndex and pageSize are passed through unchanged, and each page replaces the value of
     * resultLiveData rather than adding to it.
     */
    fun searchCompanies(keywords : String, requestType : String, pageIndex : Int, pageSize : Int) {
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            return
        }
        RetrofitServiceImpl.getInstance(NewMainActivity.mContext).fetchLocations(object : Observer<Result<ArrayList<LocationEntity>>> {
            // Errors are reported through the handler; resultLiveData keeps its previous value.
            override fun onError(e: Throwable) {
                handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d) // 请求与ViewModel周期一致
            }

            override fun onNext(t: Result<ArrayList<LocationEntity>>) {
                // requestType travels on the result's option so the observer can decide how to
                // apply the list.
                t.option = requestType
                resultLiveData.value = t
            }

        }, Constants.userId, Constants.userToken, keywords, pageIndex, pageSize)
    }

    /**
     * 获取搜索历史记录的适配器
     */
    fun getHistoryAdapter() : HistorySearchAdapter {
        // The adapter is created on the first call and reused, so later calls return the same
        // instance.
        if (historyAdapter == null) {
            historyAdapter = HistorySearchAdapter(NewMainActivity.mContext, Constants.searchNavigateHistoryKey)
        }
        return historyAdapter as HistorySearchAdapter
    }

    /**
     * 保存查询的历史记录
     */
    fun saveHistory(keyword : String) {
        // Wraps the keyword in a RelationHistoryEntity with only its name set, and stores it under
        // the same key that is given to the history adapter.
        val entity = RelationHistoryEntity()
        entity.name = keyword
        SearchHistoryManager.getInstance().addHistory(NewMainActivity.mContext, entity,
                Constants.searchNavigateHistoryKey, RelationHistoryEntity::class.java)
    }

}
