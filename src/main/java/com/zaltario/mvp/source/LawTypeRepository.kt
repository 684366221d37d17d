/*
 * Offers the law type screen the same filter, content and collection calls as LawHomeRepository,
 * each forwarding user, token and parameters unchanged to RxClient. It keeps its own singleton, so
 * the two repositories never share an instance.
 */
package com.zaltario.mvp.source

import com.elmeto.model.LawHomeContentBean
import com.elmeto.model.LawHomeFilterBean
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class LawTypeRepository {

    /**
     * Same RxClient calls as LawHomeRepository, with user and token passed beside the map.
     */
    fun loadFilters(user: String, token: String, map: Map<String, String>): Observable<List<LawHomeFilterBean>> {
        return RxClient.fetchLawHomeFilters(user,token,map)
    }

    fun loadContent(user: String, token: String, map: Map<String, String>): Observable<LawHomeContentBean> {
        return RxClient.fetchLawHomeContent(user,token,map)
    }

    /**
     * Adding and deleting a collection take the same user, token, type and id; only the result type
     * differs.
     */
    fun addCollection(user: String,token: String,type: String,id: String): Observable<String> {
        return RxClient.addCollection(user,token,type,id)
    }
    fun deleteCollection(user: String,token: String,type: String,id: String): Observable<Any> {
        return RxClient.deleteCollection(user,token,type,id)
    }

    companion object {

        /**
         * Null until the first getInstance; afterwards the same object is returned for the life of
         * the process.
         */
        private var instance: com.zaltario.mvp.source.LawTypeRepository? = null

        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.LawTypeRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.LawTypeRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.LawTypeRepository()
            return instance!!
        }
    }
}
