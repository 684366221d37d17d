/*
 * Serves the reputation data screens: condition lookups, list loading in a plain and a recommended
 * variant, collection add and delete, and a right check. Each method passes its strings
 * positionally to RxClient and returns that Observable, leaving subscription, threading and error
 * handling to the caller.
 */
package com.zaltario.mvp.source

import com.elmeto.model.ReputConditionBean
import com.elmeto.model.ReputListBean
import com.zaltario.net.http.RxClient
import io.reactivex.Observable

class ReputdataRepository {

    /**
     * Every filter, plus pagesize and skip, is a String, so numeric paging values must be
     * formatted by the caller; the nine arguments keep their declared order in the RxClient call.
     */
    fun loadConditions(
            user: String,
            token: String,
            illegaSubject: String,
            punishType: String,
            institution: String,
            industry: String,
            area: String,
            pagesize: String,
            skip: String
    ): Observable<List<ReputConditionBean>> {
        return RxClient.fetchReputConditions(user,token,illegaSubject,punishType,institution,industry,area,pagesize,skip)
    }

    fun loadList(
            user: String,
            token: String,
            pagesize: String,
            skip: String,
            selTopRecommended: String,
            filters: String
    ): Observable<List<ReputListBean>> {
        return RxClient.fetchReputList(user,token,pagesize,skip,selTopRecommended,filters)
    }

    /**
     * Same parameters as loadList but calls fetchReputListExtra, so choosing between the two
     * methods, not selTopRecommended alone, picks the RxClient method.
     */
    fun loadRecommendedList(
            user: String,
            token: String,
            pagesize: String,
            skip: String,
            selTopRecommended: String,
            filters: String
    ): Observable<List<ReputListBean>> {
        return RxClient.fetchReputListExtra(user,token,pagesize,skip,selTopRecommended,filters)
    }

    fun addCollection(
            user: String,
            token: String,
            type: String,
            id: String
    ):Observable<String> {
        return RxClient.addCollection(user,token,type,id)
    }

    fun deleteCollection(
            user: String,
            token: String,
            type: String,
            id: String
    ): Observable<Any> {
        return RxClient.deleteCollection(user,token,type,id)
    }

    /**
     * Passes the right name to RxClient.checkRight and emits Any, so the result carries no typed
     * status here.
     */
    fun loadRightStatus(
            user: String,
            token: String,
            right: String
    ): Observable<Any> {
        return RxClient.checkRight(user,token,right)
    }

    companion object {

        private var instance: com.zaltario.mvp.source.ReputdataRepository? = null

        @Synchronized
        fun getInstance(): com.zaltario.mvp.source.ReputdataRepository {
            return ensureInstance()
        }

        private fun ensureInstance(): com.zaltario.mvp.source.ReputdataRepository {
            if (instance == null)
                instance = com.zaltario.mvp.source.ReputdataRepository()
            return instance!!
        }
    }
}
