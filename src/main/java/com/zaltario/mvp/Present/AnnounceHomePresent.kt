/*
 * Connects an announcement screen to AnnounceHomeRepository. Each load method subscribes to a
 * repository stream built from the query map and forwards either the result or an error message to
 * the view. Every subscription goes into one CompositeDisposable, which detach() clears when the
 * view goes away.
 */
package com.zaltario.mvp.Present

import com.zaltario.mvp.contract.AnnounceHomeContract
import com.zaltario.mvp.source.AnnounceHomeRepository
import io.reactivex.disposables.CompositeDisposable

class AnnounceHomePresent(private var view: AnnounceHomeContract.mView?) : AnnounceHomeContract.Presenter {

    private val disposables = CompositeDisposable()

    init {
        // Hands this presenter to the view so the view can call it; a null view skips this step.
        this.view?.set(this)
    }

    override fun loadHomeContent(map: HashMap<String, String>) {
        // On error the view gets the throwable's message, or its toString() when the message is
        // null, so the text is never null.
        val disposable = AnnounceHomeRepository.getInstance().loadContent(map)
                .subscribe({ t ->
                    view?.getAnnouncehomeContentSuccess(t)
                }, { throwable ->
                    view?.getAnnouncehomeContentFailed(throwable.message ?: throwable.toString())
                })
        // Kept so detach() can cancel this request together with the others.
        disposables.add(disposable)
    }

    override fun loadNoticeFilter(map: HashMap<String, String>) {
        val disposable = AnnounceHomeRepository.getInstance().loadFilters(map)
                .subscribe({ t ->
                    view?.getNoticeFilterSuccess(t)
                }, { throwable ->
                    view?.getNoticeFilterFailed(throwable.message ?: throwable.toString())
                })
        disposables.add(disposable)
    }

    override fun detach() {
        view = null
        // clear() disposes every stored request but keeps the composite usable; the view is nulled
        // first so late callbacks reach nothing.
        disposables.clear()
    }
}
