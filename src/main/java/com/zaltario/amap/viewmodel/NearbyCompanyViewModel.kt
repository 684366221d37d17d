/*
 * Loads nearby company locations and the law filter options for one screen, and publishes each
 * through its own LiveData. Both loaders share one offline check, the optional Handler that
 * setHandler supplies for error codes, and one CompositeDisposable that onCleared clears. A
 * location response is tagged with the caller's requestType before it is published, so one
 * observer of resultLiveData can tell which kind of request produced it.
 */
package com.zaltario.amap.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import android.os.Handler

import com.common.utils.NetworkUtils
import com.elmeto.model.BaseResultEnity
import com.elmeto.model.LawHomeFilterBean
import com.elmeto.model.Result
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.net.http.RetrofitServiceImpl
import com.zaltario.utils.Constants
import com.zaltario.view.activity.NewMainActivity

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

class NearbyCompanyViewModel(application: Application) : AndroidViewModel(application) {

    val resultLiveData = MutableLiveData<Result<BaseResultEnity<ArrayList<LocationEntity>>>>()
    val resultField = ObservableField<Result<BaseResultEnity<ArrayList<LocationEntity>>>>()
    val filterLiveData = MutableLiveData<Result<ArrayList<LawHomeFilterBean>>>()
    val filterField = ObservableField<Result<ArrayList<LawHomeFilterBean>>>()

    /**
     * The handler stays null until setHandler is called, and every handler call uses ?., so error
     * codes are silently skipped before then.
     */
    private var handler : Handler? = null

    //订阅对象集合
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun setHandler(handler : Handler) {
        this.handler = handler
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes all pending location and filter requests so their callbacks cannot touch the
        // LiveData afterwards.
        disposables.clear()
    }

    /**
     * The offline case and a failed request both send Constants.errorCodeNotLogin, so the receiver
     * cannot tell them apart.
     */
    fun loadLocations(location : String, map :HashMap<String, String>?, requestType : String) {
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            return
        }
        RetrofitServiceImpl.getInstance(NewMainActivity.mContext).fetchLocationsByMap(object : Observer<Result<BaseResultEnity<ArrayList<LocationEntity>>>> {
            override fun onError(e: Throwable) {
                handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d) // 请求与ViewModel周期一致
            }

            override fun onNext(t: Result<BaseResultEnity<ArrayList<LocationEntity>>>) {
                // The tag is written before setValue, so observers never see an untagged response.
                t.option = requestType
                resultLiveData.value = t
            }

        }, Constants.userId, Constants.userToken, location, map)
    }

    /**
     * Unlike loadLocations, a failed filter request sends nothing to the handler, and
     * filterLiveData keeps its old value.
     */
    fun loadFilters() {
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            return
        }
        RetrofitServiceImpl.getInstance(NewMainActivity.mContext).fetchLawFilters(object : Observer<Result<ArrayList<LawHomeFilterBean>>> {
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d) // 请求与ViewModel周期一致
            }

            override fun onNext(t: Result<ArrayList<LawHomeFilterBean>>) {
                filterLiveData.value = t
            }

        }, Constants.userId, Constants.userToken)
    }

}
