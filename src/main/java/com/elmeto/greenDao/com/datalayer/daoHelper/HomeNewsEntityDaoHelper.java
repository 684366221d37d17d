/*
 * Static helpers that cache HomeNewsBean rows through the single session held by DaoManager. They
 * save a list, wipe the table, or reload every row, and they depend on DaoManager.init having
 * created the session.
 */
package com.elmeto.greenDao.com.datalayer.daoHelper;

import com.elmeto.greenDao.com.datalayer.daoManger.DaoManager;
import com.elmeto.model.HomeNewsBean;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsEntityDaoHelper {

    public static void saveAll(ArrayList<HomeNewsBean> list) {
        // The whole list is written in one transaction, and a bean keyed like an existing row
        // overwrites that row.
        DaoManager.getInstance().getSession().getHomeNewsBeanDao().insertOrReplaceInTx(list);
    }

    public static void clearAll(){
        DaoManager.getInstance().getSession().getHomeNewsBeanDao().deleteAll();
    }

    public static List<HomeNewsBean> queryAll() {
        // Detaching the cached entities makes the following loadAll read fresh copies of the rows.
        DaoManager.getInstance().getSession().getHomeNewsBeanDao().detachAll();
        return DaoManager.getInstance().getSession().getHomeNewsBeanDao().loadAll();
    }

}
