/*
 * Connects a report home screen to ReportHomeRepository. Each load method subscribes to one
 * repository call, stores the subscription, and sends the emitted value or error text to a
 * matching pair of view callbacks. The view registers with this presenter on construction and sits
 * in a nullable field, so every callback goes through a safe call. detach() clears that field and
 * cancels any request still in flight.
 */
package com.zaltario.mvp.Present

import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.ReportContentBean
import com.zaltario.mvp.contract.ReportHomeContract
import com.zaltario.mvp.source.ReportHomeRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * ============================================================
 *
 * describe：报告-首页
 *
 * ============================================================
 */
class ReportHomePresent(private var view: ReportHomeContract.mView?) : ReportHomeContract.Presenter {

    /**
     * Tracks every request started here so that detach() can cancel them all at once.
     */
    private val disposables = CompositeDisposable()

    init {
        view?.set(this)
    }

    /**
     * Requests loadFilters with the given query map, and the resulting filter list reaches the
     * view through getReportSuccess.
     */
    override fun loadReportContent(map: HashMap<String, String>) {
        val disposable = ReportHomeRepository.getInstance()
            .loadFilters(map)
            .subscribe({ t ->
                        handleSuccess(t)
                    }, { t ->
                        handleFailed(t)
                    })


        disposables.add(disposable)
    }

    private fun handleSuccess(list: List<FilterMoudleBean>?) {
        view?.getReportSuccess(list!!)
    }

    private fun handleFailed(t: Throwable) {
        // A throwable with no message falls back to toString(), so the view always receives
        // non-null error text.
        view?.getReportFailed(t.message ?: t.toString())
    }


    override fun loadReportModules(map: HashMap<String, String>) {
        val disposable = ReportHomeRepository.getInstance()
            .loadContent(map)
            .subscribe({ t ->
                handleSuccess2(t)
            }, { t ->
                handleFailed2(t)
            })

        disposables.add(disposable)
    }

    private fun handleSuccess2(bean: ReportContentBean?) {
        // Only the bean's list is passed on, not the whole ReportContentBean.
        view?.getReportContentSuccess(bean!!.list)
    }

    private fun handleFailed2(t: Throwable) {
        view?.getReportContentFailed(t.message ?: t.toString())
    }

    override fun detach() {
        // Nulling the view first makes any handler that still runs a no-op through its safe call,
        // and clear() then cancels whatever is pending.
        view = null
        disposables.clear()
    }
}
