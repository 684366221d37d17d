/*
 * Works like the home presenter but uses AnnounceSearchRepository and adds a base search. The
 * content load and the search each forward a result or an error message to the view. Both
 * subscriptions are tracked together so that detach() cancels them.
 */
package com.zaltario.mvp.Present

import com.zaltario.mvp.contract.AnnounceSearchContract
import com.zaltario.mvp.source.AnnounceSearchRepository
import io.reactivex.disposables.CompositeDisposable

class AnnounceSearchPresent(private var view: AnnounceSearchContract.mView?) : AnnounceSearchContract.Presenter {

    private val disposables = CompositeDisposable()

    init {
        // Registers this presenter with the view; nothing happens when the view is null.
        this.view?.set(this)
    }

    override fun loadHomeContent(map: HashMap<String, String>) {
        // The safe calls on view drop results that arrive after detach() has nulled it.
        val disposable = AnnounceSearchRepository.getInstance().loadContent(map)
                .subscribe({ t ->
                    view?.getAnnouncehomeContentSuccess(t)
                }, { throwable ->
                    view?.getAnnouncehomeContentFailed(throwable.message ?: throwable.toString())
                })
        disposables.add(disposable)
    }

    override fun searchBase(map: HashMap<String, String>) {
        val disposable = AnnounceSearchRepository.getInstance().loadSearchResults(map)
                .subscribe({ t ->
                    view?.getBaseSearchSuccess(t)
                }, { throwable ->
                    view?.getBaseSearchFailed(throwable.message ?: throwable.toString())
                })
        // Kept so detach() can cancel this search together with the other requests.
        disposables.add(disposable)
    }

    override fun detach() {
        view = null
        // clear() rather than dispose() leaves the composite open for any request made after this.
        disposables.clear()
    }
}
