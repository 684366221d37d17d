/*
 * Loads report filter modules and report content for a query map through RxClient, giving callers
 * the resulting Observables untouched from one lazily created shared instance.
 */
package com.zaltario.mvp.source

import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.ReportContentBean
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class ReportHomeRepository {

    /**
     * Calls fetchFilterModules and yields a List, not the ArrayList-returning
     * fetchFilterModuleList the announcement home uses.
     */
    fun loadFilters(map: HashMap<String, String>): Observable<List<FilterMoudleBean>> {
        return RxClient.fetchFilterModules(map)
    }

    fun loadContent(map: HashMap<String, String>): Observable<ReportContentBean> {
        return RxClient.fetchReportContent(map)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.ReportHomeRepository? = null

        /**
         * Synchronized so first creation happens once.
         */
        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.ReportHomeRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.ReportHomeRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.ReportHomeRepository()
            return instance!!
        }
    }
}
