/*
 * Supports report search with report content loading and search-result loading, each passing its
 * HashMap straight to RxClient and returning the Observable without subscribing.
 */
package com.zaltario.mvp.source

import com.elmeto.model.ReportContentBean
import com.elmeto.model.SearchEntity
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class ReportSearchRepository {

    /**
     * Shares fetchReportContent with ReportHomeRepository.loadContent.
     */
    fun loadContent(map: HashMap<String, String>): Observable<ReportContentBean> {
        return RxClient.fetchReportContent(map)
    }

    /**
     * Same search call as the announcement and reputation search repositories.
     */
    fun loadSearchResults(map: HashMap<String, String>): Observable<ArrayList<SearchEntity>> {
        return RxClient.fetchSearchEntities(map)
    }

    companion object {

        /**
         * Filled on first getInstance and never cleared.
         */
        private var instance: com.zaltario.mvp.source.ReportSearchRepository? = null

        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.ReportSearchRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.ReportSearchRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.ReportSearchRepository()
            return instance!!
        }
    }
}
