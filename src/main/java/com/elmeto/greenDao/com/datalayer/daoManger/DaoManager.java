/*
 * Holds one lazily created instance that owns the greenDAO session used by the helper classes.
 * Callers must run init with a Context before calling getSession, or getSession returns null.
 */
package com.elmeto.greenDao.com.datalayer.daoManger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elmeto.model.DaoMaster;
import com.elmeto.model.DaoSession;

public class DaoManager {
    /**
     * Stays null until init runs. A second init call replaces it with a new session.
     */
    private DaoSession session = null;

    public static DaoManager instance;

    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "yjt2.db", null);
        // Asking for a writable database runs the helper's create step on a new file, or its
        // drop-and-recreate step when the schema version changed.
        SQLiteDatabase datebase = helper.getWritableDatabase();
        session = new DaoMaster(datebase).newSession();
    }

    public DaoSession getSession() {
        return session;
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }
}
