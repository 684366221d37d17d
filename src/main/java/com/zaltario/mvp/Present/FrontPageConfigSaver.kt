/*
 * Used as a doOnNext step, it overwrites the cached front-page config rows with each network list.
 */
package com.zaltario.mvp.Present

import com.elmeto.greenDao.com.datalayer.daoHelper.HomeConfigEntityDaoHelper
import com.elmeto.model.HomeConfigBean
import io.reactivex.functions.Consumer

//首页导航配置字段信息  缓存信息保存

internal object FrontPageConfigSaver : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(listMutableList: Any) {
        saveConfig(listMutableList as ArrayList<HomeConfigBean>)
    }

    private fun saveConfig(list: ArrayList<HomeConfigBean>) {
        // Clears only when the list has entries, so the old config survives an empty response.
        if (list.size > 0) {
            HomeConfigEntityDaoHelper.clearAll()
            HomeConfigEntityDaoHelper.saveAll(list)
        }
    }
}
