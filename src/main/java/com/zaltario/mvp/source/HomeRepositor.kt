/*
 * Fetches the home feed's news list and its configuration through RxClient for a shared, lazily
 * created instance. Neither method subscribes or changes the data; the caller receives RxClient's
 * Observable as is.
 */
package com.zaltario.mvp.source

import com.elmeto.model.HomeConfigBean
import com.elmeto.model.HomeNewsBean
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class HomeRepositor {

    /**
     * Arguments go to RxClient in declared order, so swapping two same-typed strings compiles but
     * sends wrong values; only currentPage is an Int.
     */
    fun loadHomeNews(user: String,
                     token: String,
                     subtype: String,
                     currentPage: Int,
                     skip: String,
                     etime: String,
                     option: String,
                     importance: String,
                     version: String): Observable<ArrayList<HomeNewsBean>> {
        return RxClient.fetchHomeNews(user,token,subtype,currentPage,skip, etime,option,importance,version)
    }

    fun loadHomeConfig(map: Map<String, String>): Observable<ArrayList<HomeConfigBean>> {
        return RxClient.fetchHomeConfig(map)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.HomeRepositor? = null

        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.HomeRepositor {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.HomeRepositor {
            if (instance == null)
                instance = com.zaltario.mvp.source.HomeRepositor()
            return instance!!
        }
    }
}
