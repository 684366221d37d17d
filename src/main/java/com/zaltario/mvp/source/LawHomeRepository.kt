/*
 * Backs the law home screen: filters and content are requested with user, token and a parameter
 * map, and collection entries can be added or removed by type and id. Every method forwards to
 * RxClient and returns its Observable unchanged.
 */
package com.zaltario.mvp.source

import com.elmeto.model.LawHomeContentBean
import com.elmeto.model.LawHomeFilterBean
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class LawHomeRepository {

    /**
     * The map is read-only here and passed alongside, not merged with, user and token.
     */
    fun loadFilters(user: String, token: String, map: Map<String, String>): Observable<List<LawHomeFilterBean>> {
        return RxClient.fetchLawHomeFilters(user,token,map)
    }

    fun loadContent(user: String, token: String, map: Map<String, String>): Observable<LawHomeContentBean> {
        return RxClient.fetchLawHomeContent(user,token,map)
    }

    fun addCollection(user: String,token: String,type: String,id: String): Observable<String> {
        return RxClient.addCollection(user,token,type,id)
    }

    fun deleteCollection(user: String,token: String,type: String,id: String): Observable<Any> {
        return RxClient.deleteCollection(user,token,type,id)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.LawHomeRepository? = null

        /**
         * Serializes first creation on the companion lock.
         */
        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.LawHomeRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.LawHomeRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.LawHomeRepository()
            return instance!!
        }
    }
}
