/*
 * Runs a single search: loadBaseSearch subscribes to ReputSearchRepository.loadSearchResults,
 * records the subscription, and forwards the result list or the error text to the view. detach()
 * nulls the view and cancels any outstanding request.
 */
package com.zaltario.mvp.Present

import com.elmeto.model.SearchEntity
import com.zaltario.mvp.contract.ReputSearchContract
import com.zaltario.mvp.source.ReputSearchRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * ============================================================
 *
 * describe：诚信情况-搜索
 *
 * ============================================================
 */
class ReputSearchPresent(private var view: ReputSearchContract.mView?) : ReputSearchContract.Presenter {

    /**
     * Holds every request's subscription so detach() can cancel them together.
     */
    private val disposables = CompositeDisposable()

    init {
        view?.set(this)
    }

    override fun loadBaseSearch(map: HashMap<String, String>) {
        val disposable = ReputSearchRepository.getInstance()
            .loadSearchResults(map)
            .subscribe({ t ->
                        handleSuccess2(t)
        }, { t ->
                        handleFailed2(t)
        })
        disposables.add(disposable)

    }

    private fun handleSuccess2(t: ArrayList<SearchEntity>?) {
        view?.getBaseSearchSuccess(t!!)
    }

    private fun handleFailed2(t: Throwable) {
        // A missing message falls back to toString(), so the view always gets some text.
        view?.ggetReputSearchFailed(t.message ?: t.toString())
    }


    override fun detach() {
        view = null
        disposables.clear()
    }
}
