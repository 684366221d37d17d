/*
 * Gives access to one DAO for each entity on a shared database. It clones each registered config,
 * sets its identity scope to the requested type, builds the DAO on that clone and registers the
 * DAO under its entity class.
 */
package com.elmeto.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig homeConfigBeanDaoConfig;
    private final DaoConfig homeNewsBeanDaoConfig;
    private final HomeConfigBeanDao homeConfigBeanDao;
    private final HomeNewsBeanDao homeNewsBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps each session's identity scope separate from the master's config. Both get
        // calls return null if DaoMaster did not register that DAO class.
        homeConfigBeanDaoConfig = daoConfigMap.get(HomeConfigBeanDao.class).clone();
        homeConfigBeanDaoConfig.initIdentityScope(type);

        homeNewsBeanDaoConfig = daoConfigMap.get(HomeNewsBeanDao.class).clone();
        homeNewsBeanDaoConfig.initIdentityScope(type);

        homeConfigBeanDao = new HomeConfigBeanDao(homeConfigBeanDaoConfig, this);
        homeNewsBeanDao = new HomeNewsBeanDao(homeNewsBeanDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic methods can route by
        // entity type.
        registerDao(HomeConfigBean.class, homeConfigBeanDao);
        registerDao(HomeNewsBean.class, homeNewsBeanDao);
    }

    /**
     * Empties both identity scopes. Objects loaded afterwards are built fresh from the database.
     */
    public void clear() {
        homeConfigBeanDaoConfig.clearIdentityScope();
        homeNewsBeanDaoConfig.clearIdentityScope();
    }

    public HomeConfigBeanDao getHomeConfigBeanDao() {
        return homeConfigBeanDao;
    }

    public HomeNewsBeanDao getHomeNewsBeanDao() {
        return homeNewsBeanDao;
    }

}
