/*
 * Drives a law-browsing screen through LawHomeRepository. The filter load and the law search
 * forward their results to the view and are tracked in a CompositeDisposable. Adding and removing
 * a collection entry report only success or failure. Every callback goes through the nullable
 * view, so once detach() runs, any later results are dropped.
 */
package com.zaltario.mvp.Present

import com.elmeto.model.LawHomeContentBean
import com.elmeto.model.LawHomeFilterBean
import com.zaltario.mvp.contract.LawtHomeContract
import com.zaltario.mvp.source.LawHomeRepository
import io.reactivex.disposables.CompositeDisposable

class LawHomePresent(private var view: LawtHomeContract.mView?) : LawtHomeContract.Presenter {

    private val disposables = CompositeDisposable()

    init {
        this.view?.set(this)
    }

    override fun loadLawFilter(user: String, token: String, map: Map<String, String>) {
        val disposable = LawHomeRepository.getInstance().loadFilters(user, token, map)
                .subscribe({ t: List<LawHomeFilterBean> ->
                    view?.getLawFilterSuccess(t)
                }, { throwable ->
                    view?.getLawFilterFailed(throwable.message ?: throwable.toString())
                })
        disposables.add(disposable)
    }

    override fun searchLaw(user: String, token: String, map: Map<String, String>) {
        // The view receives only the list held inside LawHomeContentBean, not the bean itself.
        val disposable = LawHomeRepository.getInstance().loadContent(user, token, map)
                .subscribe({ t: LawHomeContentBean ->
                    view?.getSearchLawSuccess(t.list)
                }, { throwable ->
                    view?.getSearchLawFailed(throwable.message ?: throwable.toString())
                })
        disposables.add(disposable)
    }

    override fun addCollection(user: String, token: String,type :String, id: String) {
        // This subscription is not added to disposables, so detach() leaves it running; the null
        // view then ignores its result.
        LawHomeRepository.getInstance().addCollection(user,token, type, id)
                .subscribe({
                    // The emitted value is ignored, and the view only learns that the add
                    // succeeded.
                    view?.getAddCollectionSuccess()
                }, { throwable ->
                    view?.getAddCollectionFailed(throwable.message ?: throwable.toString())
                })
    }

    override fun deleteCollection(user: String, token: String,type:String, id: String) {
        // As with the add, this request is not tracked for detach().
        LawHomeRepository.getInstance().deleteCollection(user, token,type, id)
                .subscribe({
                    view?.deleteCollectionSuccess()
                }, { throwable ->
                    view?.deleteCollectionFailed(throwable.message ?: throwable.toString())
                })
    }

    //取消

    override fun detach() {
        // The view is nulled before clearing, so a callback already in flight finds no view to
        // call.
        view = null
        disposables.clear()
    }
}
