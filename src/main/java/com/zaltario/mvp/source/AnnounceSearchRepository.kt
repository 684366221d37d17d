/*
 * Serves the announcement search screen: loadContent and loadSearchResults pass their query maps
 * unchanged to RxClient and return its Observable without subscribing or transforming it.
 */
package com.zaltario.mvp.source

import com.elmeto.model.AnnounceHomeContentBean
import com.elmeto.model.SearchEntity
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class AnnounceSearchRepository {

    /**
     * Same RxClient call as the home repository's loadContent.
     */
    fun loadContent(map: HashMap<String, String>): Observable<AnnounceHomeContentBean> {
        return RxClient.fetchAnnounceContent(map)
    }

    fun loadSearchResults(map: HashMap<String, String>): Observable<ArrayList<SearchEntity>> {
        return RxClient.fetchSearchEntities(map)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.AnnounceSearchRepository? = null

        /**
         * Creation runs under the companion lock because ensureInstance is private and reached
         * only from here.
         */
        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.AnnounceSearchRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.AnnounceSearchRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.AnnounceSearchRepository()
            return instance!!
        }
    }
}
