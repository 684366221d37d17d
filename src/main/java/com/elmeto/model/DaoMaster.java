/*
 * Sets up the greenDAO schema at version 5 with two tables, one for HomeConfigBean and one for
 * HomeNewsBean. The constructor registers both DAO classes, and newSession passes their configs to
 * DaoSession, which clones them. OpenHelper creates the tables for a new database, and
 * DevOpenHelper handles every version change by dropping both tables and creating them again.
 */
package com.elmeto.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Changing this value makes an existing database go through onUpgrade when it is next opened.
     */
    public static final int SCHEMA_VERSION = 5;

    /**
     * ifNotExists decides whether the CREATE statements tolerate tables that already exist.
     * onCreate passes false because a new file has no tables yet.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HomeConfigBeanDao.createTable(db, ifNotExists);
        HomeNewsBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        HomeConfigBeanDao.dropTable(db, ifExists);
        HomeNewsBeanDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the named file, running onCreate or onUpgrade as needed.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, which is the form DaoManager
        // uses.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration must come before newSession, because DaoSession reads and clones each
        // class's config from daoConfigMap.
        registerDaoClass(HomeConfigBeanDao.class);
        registerDaoClass(HomeNewsBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses a session-wide identity scope by default, so repeated loads of one key return the
        // same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true so that missing tables do not stop the drop. onCreate then rebuilds both
            // tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
