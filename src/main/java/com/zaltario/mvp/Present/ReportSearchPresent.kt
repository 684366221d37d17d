/*
 * Drives a report search screen: each load method starts one ReportSearchRepository request, keeps
 * its subscription in a shared CompositeDisposable, and forwards the result or error text to the
 * view. The callbacks are crossed relative to the method names. loadBaseSearch reports through the
 * getReportContent callbacks, while loadReportContent reports through the getBaseSearch callbacks.
 * detach() ends delivery by nulling the view and cancelling pending requests.
 */
package com.zaltario.mvp.Present

import com.elmeto.model.ReportContentBean
import com.elmeto.model.SearchEntity
import com.zaltario.mvp.contract.ReportSearchContract
import com.zaltario.mvp.source.ReportSearchRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * ============================================================
 *
 * describe：报告-搜索
 *
 * ============================================================
 */
class ReportSearchPresent(private var view: ReportSearchContract.mView?) : ReportSearchContract.Presenter {

    /**
     * Tracks every request started here so that detach() can cancel them all at once.
     */
    private val disposables = CompositeDisposable()

    init {
        view?.set(this)
    }

    /**
     * Calls loadContent, and the whole ReportContentBean goes to getReportContentSuccess.
     */
    override fun loadBaseSearch(map: HashMap<String, String>) {
        val disposable = ReportSearchRepository.getInstance()
            .loadContent(map)
            .subscribe({ t ->
                        handleSuccess(t)
            }, { t ->
                        handleFailed(t)
            })

        disposables.add(disposable)
    }

    private fun handleSuccess(t: ReportContentBean?) {
        view?.getReportContentSuccess(t!!)
    }

    private fun handleFailed(t: Throwable) {
        // A null message falls back to toString(), so the error text handed to the view is never
        // null.
        view?.getReportContentFailed(t.message ?: t.toString())
    }


    /**
     * Calls loadSearchResults, and the list of SearchEntity goes to getBaseSearchSuccess.
     */
    override fun loadReportContent(map: HashMap<String, String>) {
        val disposable = ReportSearchRepository.getInstance()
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
        view?.getBaseSearchFailed(t.message ?: t.toString())
    }

    override fun detach() {
        // clear() rather than dispose() leaves the composite reusable, so a load call made after
        // detach still subscribes but delivers nothing while the view is null.
        view = null
        disposables.clear()
    }
}
