/*
 * Fetches map locations over the network and publishes each response through resultLiveData for
 * observers. loadLocations checks connectivity first and subscribes to fetchLocationsByMap only
 * when the network is available. Each subscription goes into a CompositeDisposable that onCleared
 * clears, so responses that arrive after the ViewModel is cleared are dropped.
 */
package com.zaltario.amap.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import android.os.Handler

import com.common.utils.NetworkUtils
import com.elmeto.model.BaseResultEnity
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

class AMapMainViewModel(application: Application) : AndroidViewModel(application) {

    val resultLiveData = MutableLiveData<Result<BaseResultEnity<ArrayList<LocationEntity>>>>()
    val resultField = ObservableField<Result<BaseResultEnity<ArrayList<LocationEntity>>>>()

    private var handler : Handler? = null
    //订阅对象集合
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every tracked request and leaves the container usable.
        disposables.clear()
    }

    /**
     * map may be null; it is passed to fetchLocationsByMap together with location and the stored
     * user id and token.
     */
    fun loadLocations(location : String, map : java.util.HashMap<String, String>?) {
        // When offline, no request is made and resultLiveData keeps its previous value.
        if (!NetworkUtils.isNetworkAvailable(NewMainActivity.mContext)) {
            handler?.sendEmptyMessage(Constants.errorCodeNotLogin)
            return
        }
        RetrofitServiceImpl.getInstance(NewMainActivity.mContext).fetchLocationsByMap(object : Observer<Result<BaseResultEnity<ArrayList<LocationEntity>>>> {
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d) // 请求与ViewModel周期一致
            }

            override fun onNext(t: Result<BaseResultEnity<ArrayList<LocationEntity>>>) {
                // This uses setValue rather than postValue, so the callback must run on the main
                // thread.
                resultLiveData.value = t
            }

        }, Constants.userId, Constants.userToken, location, map)
    }

}
