/*
 * Backs a screen with six request methods, each subscribing to one ReputdataRepository call,
 * adding the subscription to a shared CompositeDisposable, and handing the outcome to a success or
 * failure callback on the view. Condition and list results are passed through. The collection and
 * limit-check calls discard the emitted value and only signal success. Error text here uses
 * message.orEmpty(), so a throwable without a message reaches the view as an empty string rather
 * than as its toString(). The view registers on construction and is nulled by detach(), which also
 * cancels pending work.
 */
package com.zaltario.mvp.Present

import com.elmeto.model.ReputConditionBean
import com.elmeto.model.ReputListBean
import com.zaltario.mvp.contract.ReputHomeContract
import com.zaltario.mvp.source.ReputdataRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * ============================================================
 *
 * describe：诚信情况
 *
 * ============================================================
 */
class ReputdataPresent(private var view: ReputHomeContract.mView?) : ReputHomeContract.Presenter {

    /**
     * Tracks every request started here so that detach() can cancel them all at once.
     */
    private val disposables = CompositeDisposable()

    init {
        view?.set(this)
    }

    /**
     * All nine filter and paging strings go to loadConditions unchanged and in this order, and the
     * presenter neither validates nor converts them.
     */
    override fun loadReputData(user: String,
                               token: String,
                               illegaSubject: String,
                               punishType: String,
                               institution: String,
                               industry: String,
                               area: String,
                               pagesize: String,
                               skip: String) {

        val disposable = ReputdataRepository.getInstance()
                .loadConditions(user, token, illegaSubject, punishType,
                        institution, industry, area, pagesize, skip)
                .subscribe({ t ->
                            handleLoadReputDataSuccess(t)
                }, { t ->
                            handleLoadReputDataFailed(t)
                })

        disposables.add(disposable)
    }

    private fun handleLoadReputDataSuccess(data: List<ReputConditionBean>?) {
        view?.getReputdataSuccess(data!!)
    }

    private fun handleLoadReputDataFailed(data: Throwable) {
        view?.getReputdataFailed(data.message.orEmpty())
    }

    /**
     * queryReputList and fetchReputList take the same parameters and report through the same two
     * view callbacks. They differ only in calling loadList versus loadRecommendedList, so the view
     * cannot tell which request produced a given list.
     */
    override fun queryReputList(user: String, token: String, pagesize: String, skip: String, selTopRecommended: String, filters: String) {
        val disposable = ReputdataRepository.getInstance()
                .loadList(user, token, pagesize, skip,
                        selTopRecommended, filters)
                .subscribe({t -> handleGetQueryReputListSuccess(t)},
                {t->handleQueryReputListFailed(t)})
        disposables.add(disposable)
    }

    private fun handleGetQueryReputListSuccess(t: List<ReputListBean>?){
        view?.getReputdataListSuccess(t!!)
    }

    private fun handleQueryReputListFailed(t: Throwable){
        view?.getReputdataListFailed(t.message.orEmpty())
    }

    override fun fetchReputList(user: String, token: String, pagesize: String, skip: String, selTopRecommended: String, filters: String) {
        val disposable = ReputdataRepository.getInstance()
                .loadRecommendedList(user, token, pagesize, skip,
                        selTopRecommended, filters)
                .subscribe({ t ->
                            handleFetchReputListSuccess(t)
                }, { t ->
                            handleFetchReputListFailed(t)
                })
        disposables.add(disposable)
    }

    private fun handleFetchReputListSuccess(t: List<ReputListBean>?){
        view?.getReputdataListSuccess(t!!)
    }

    private fun handleFetchReputListFailed(t: Throwable){
        view?.getReputdataListFailed(t.message.orEmpty())
    }


    /**
     * Goes through addCollection. The returned text is ignored, and success only signals that the
     * call completed.
     */
    override fun addCollection(user: String, token: String, type: String, id: String) {
        val disposable = ReputdataRepository.getInstance()
            .addCollection(user, token, type, id)
            .subscribe({ t ->
                        handleSuccess2(t)
        }, { t ->
                        handleFailed2(t)
        })
        disposables.add(disposable)
    }

    private fun handleSuccess2(t: String?) {
        view?.getAddCollectionSuccess()
    }

    private fun handleFailed2(t: Throwable) {
        view?.getAddCollectionFailed(t.message.orEmpty())
    }

    /**
     * Goes through deleteCollection. Whatever value is emitted is ignored, and only completion and
     * errors reach the view.
     */
    override fun deleteCollection(user: String, token: String, type: String, id: String) {
        val disposable = ReputdataRepository.getInstance()
            .deleteCollection(user, token, type, id)
            .subscribe({ t ->
                        handleSuccess3(t)
        }, { t ->
                        handleFailed3(t)
        })
        disposables.add(disposable)
    }

    private fun handleSuccess3(t: Any?) {
        view?.getdeleteCollectionSuccess()
    }

    private fun handleFailed3(t: Throwable) {
        view?.getdeleteCollectionFailed(t.message.orEmpty())
    }

    /**
     * The right argument is forwarded to loadRightStatus, and any emitted status value is
     * discarded. Any emission therefore counts as passing the check, and only an error reaches
     * getCheckLimitFailed.
     */
    override fun checkLimit(user: String, token: String, right: String) {
        val disposable = ReputdataRepository.getInstance()
                .loadRightStatus(user, token, right)
                .subscribe({ t ->
                            handleSuccess4(t)
                }, { t ->
                            handleFailed4(t)
                })
        disposables.add(disposable)
    }

    private fun handleSuccess4(t: Any?) {
        view?.getCheckLimitSuccess()
    }

    private fun handleFailed4(t: Throwable) {
        view?.getCheckLimitFailed(t.message.orEmpty())
    }

    override fun detach() {
        // Nulling the view first turns every handler's safe call into a no-op, and clear() cancels
        // in-flight requests while keeping the composite usable for later calls.
        view = null
        disposables.clear()
    }
}
