/*
 * Loads flash news and front-page config by emitting the locally cached list first and then the
 * network list. FlashNewsSaver or FrontPageConfigSaver stores the network list before the view
 * receives it. Both streams share one CompositeDisposable that detach() clears.
 */
package com.zaltario.mvp.Present

import android.util.Log
import com.elmeto.greenDao.com.datalayer.daoHelper.HomeConfigEntityDaoHelper
import com.elmeto.greenDao.com.datalayer.daoHelper.HomeNewsEntityDaoHelper
import com.zaltario.mvp.contract.HomeContract
import com.zaltario.mvp.source.HomeRepositor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class HomePresent(private var view: HomeContract.mView?): HomeContract.Presenter{

    private val disposables = CompositeDisposable()

    init {
        this.view?.set(this)
    }

    override fun loadFlashNews(user: String, token: String, subtype: String, count: Int, skip: String,
                              etime: String, option: String, importance: String, version: String) {
        // doOnNext runs the saver before the subscriber sees the list, so the cache is replaced
        // first; if the saver throws, the view gets the failed callback.
        val network = HomeRepositor.getInstance()
                .loadHomeNews(user, token, subtype, count, skip, etime, option, importance, version)
                .doOnNext(FlashNewsSaver)
        // Observable.just reads the cache right now, when this method is called. Because concat
        // emits twice, the view's success callback runs for the cached list and then again for the
        // network list. If the network fails, the failure arrives after the cached success.
        val map = Observable.just(HomeNewsEntityDaoHelper.queryAll())
        Log.i("TEST", "HomeNewsEntityDaoHelper.queryAll()-=-=>" + HomeNewsEntityDaoHelper.queryAll().size)

        // cached entries are emitted first, then the network result
        val disposable = Observable.concat(map, network)
                .subscribe({ t ->
                    view?.getFlashNewsSuccess(t)
                }, { throwable ->
                    view?.getFlashNewsFailed(throwable.message ?: throwable.toString())
                })
        disposables.add(disposable)
    }

    override fun loadFrontPageConfig(map: Map<String, String>) {
        val network = HomeRepositor.getInstance().loadHomeConfig(map).doOnNext(FrontPageConfigSaver)
        // The cache is read eagerly here too, and the view receives the cached config and then the
        // network config.
        val source = Observable.just(HomeConfigEntityDaoHelper.queryAll())

        // cached entries are emitted first, then the network result
        val disposable = Observable.concat(source, network)
                .subscribe({ t ->
                    view?.getFrontPageConfigSuccess(t)
                }, { throwable ->
                    view?.getFrontPageConfigFailed(throwable.message ?: throwable.toString())
                })
        disposables.add(disposable)
    }

    override fun detach() {
        view = null
        disposables.clear()
    }
}
