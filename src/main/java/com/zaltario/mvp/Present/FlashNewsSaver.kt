/*
 * Used as a doOnNext step, it replaces the cached flash-news rows with each list the network
 * stream emits.
 */
package com.zaltario.mvp.Present

import com.elmeto.greenDao.com.datalayer.daoHelper.HomeNewsEntityDaoHelper
import com.elmeto.model.HomeNewsBean
import io.reactivex.functions.Consumer

internal object FlashNewsSaver : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(listMutableList: Any) {
        saveNews(listMutableList as ArrayList<HomeNewsBean>)
    }

    private fun saveNews(list: ArrayList<HomeNewsBean>) {
        // An empty list keeps the old cache, so an empty response never wipes saved news.
        if (list.size > 0) {
            HomeNewsEntityDaoHelper.clearAll()
            HomeNewsEntityDaoHelper.saveAll(list)
        }
    }
}
