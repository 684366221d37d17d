/*
 * Holds one search call for the reputation search screen, forwarding its query map to RxClient and
 * returning the search-entity Observable as is.
 */
package com.zaltario.mvp.source

import com.elmeto.model.SearchEntity
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class ReputSearchRepository {

    fun loadSearchResults(map: HashMap<String, String>): Observable<ArrayList<SearchEntity>> {
        return RxClient.fetchSearchEntities(map)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.ReputSearchRepository? = null

        /**
         * The lock plus the null check in ensureInstance mean concurrent first calls still yield
         * one instance.
         */
        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.ReputSearchRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.ReputSearchRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.ReputSearchRepository()
            return instance!!
        }
    }
}
