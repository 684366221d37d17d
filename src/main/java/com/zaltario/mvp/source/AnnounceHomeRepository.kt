/*
 * Gives announcement screens one shared object whose two loads, filter modules and content, each
 * hand the query map unchanged to RxClient and return its Observable, leaving subscription and
 * threading to the caller.
 */
package com.zaltario.mvp.source

import com.elmeto.model.AnnounceHomeContentBean
import com.elmeto.model.FilterMoudleBean
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class AnnounceHomeRepository {

    fun loadFilters(map: HashMap<String, String>): Observable<ArrayList<FilterMoudleBean>> {
        return RxClient.fetchFilterModuleList(map)
    }

    fun loadContent(map: HashMap<String, String>): Observable<AnnounceHomeContentBean> {
        return RxClient.fetchAnnounceContent(map)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.AnnounceHomeRepository? = null

        /**
         * Locked on the companion, so concurrent first calls create one instance; ensureInstance
         * builds it on demand.
         */
        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.AnnounceHomeRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.AnnounceHomeRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.AnnounceHomeRepository()
            return instance!!
        }
    }
}
