/*
 * Static shortcuts over the shared greenDAO session's HomeConfigBean table: store a batch, delete
 * every row, or read them all back. Each call fetches the session from DaoManager, so
 * DaoManager.init must run before any call here.
 */
package com.elmeto.greenDao.com.datalayer.daoHelper;

import com.elmeto.greenDao.com.datalayer.daoManger.DaoManager;
import com.elmeto.model.HomeConfigBean;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigEntityDaoHelper {

    public static void saveAll(ArrayList<HomeConfigBean> list) {
        // Runs as one transaction, and a bean whose key matches a stored row replaces that row
        // instead of adding a new one.
        DaoManager.getInstance().getSession().getHomeConfigBeanDao().insertOrReplaceInTx(list);
    }

    public static void clearAll(){
        DaoManager.getInstance().getSession().getHomeConfigBeanDao().deleteAll();
    }

    public static List<HomeConfigBean> queryAll() {
        // Empties this DAO's identity scope first, so loadAll builds new objects from the current
        // rows instead of handing back instances it cached earlier.
        DaoManager.getInstance().getSession().getHomeConfigBeanDao().detachAll();
        return DaoManager.getInstance().getSession().getHomeConfigBeanDao().loadAll();
    }

}
