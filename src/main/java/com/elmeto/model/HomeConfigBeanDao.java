/*
 * Maps HomeConfigBean objects to rows of HOME_CONFIG_BEAN and back for greenDAO's AbstractDao,
 * which calls these overrides on insert, update and load. Columns are addressed by position.
 * Property ordinal n matches column n in createTable, SQL bind index n+1 and cursor offset + n, so
 * all four must change together. Of the entity's fields, only display and data are objects, and
 * they pass through converters: each is turned into text on bind and parsed back on read. After an
 * insert, the new row id is written into dbid, which then serves as the key for later updates and
 * deletes.
 */
package com.elmeto.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elmeto.greenDao.modelhelper.HomeDisplayBeanConverent;
import com.elmeto.greenDao.modelhelper.HomebeanConverent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "HOME_CONFIG_BEAN".
 * Written by hand in the form greenDAO 3.2.2 generates, since its Gradle generator does not run
 * here.
 * The display and data columns hold JSON, written and read through
 * HomeDisplayBeanConverent and HomebeanConverent.
 */
public class HomeConfigBeanDao extends AbstractDao<HomeConfigBean, Long> {

    public static final String TABLENAME = "HOME_CONFIG_BEAN";

    /**
     * Properties of entity HomeConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column "_id", mapped to dbid. The true flag marks this
         * property as the key.
         */
        public final static Property Dbid = new Property(0, Long.class, "dbid", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Linkurl = new Property(3, String.class, "linkurl", false, "LINKURL");
        /**
         * Display and Data are declared with String.class because their columns store the
         * converters' text. Queries on these two columns compare against that text, not against
         * objects.
         */
        public final static Property Display = new Property(4, String.class, "display", false, "DISPLAY");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
    }

    /**
     * The DAO creates one converter of each kind when it is constructed and reuses it for every
     * bind and read.
     */
    private final HomeDisplayBeanConverent displayConverter = new HomeDisplayBeanConverent();
    private final HomebeanConverent dataConverter = new HomebeanConverent();

    public HomeConfigBeanDao(DaoConfig config) {
        super(config);
    }

    public HomeConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS
        // "HOME_CONFIG_BEAN" (...), so calling it on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite issue row ids that are not reused after deletes. Leaving dbid
        // unbound lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_CONFIG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbid
                "\"NAME\" TEXT," + // 1: name
                "\"TITLE\" TEXT," + // 2: title
                "\"LINKURL\" TEXT," + // 3: linkurl
                "\"DISPLAY\" TEXT," + // 4: display
                "\"DATA\" TEXT);"); // 5: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeConfigBean entity) {
        // Clearing comes first because a prepared statement can be reused. Without it, a null
        // field would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long dbid = entity.getDbid();
        if (dbid != null) {
            // Bind indexes are 1-based and one more than the Property ordinal. For example, dbid
            // (ordinal 0) binds at 1 and data (ordinal 5) binds at 6.
            stmt.bindLong(1, dbid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String linkurl = entity.getLinkurl();
        if (linkurl != null) {
            stmt.bindString(4, linkurl);
        }

        HomeDisplayBean display = entity.getDisplay();
        if (display != null) {
            // Display uses toJson2 and fromJson2, while data uses toJson and fromJson. A null
            // display or data leaves its column NULL, which reads back as null without going
            // through the converter.
            stmt.bindString(5, displayConverter.toJson2(display));
        }

        List<HomedataBean> data = entity.getData();
        if (data != null) {
            stmt.bindString(6, dataConverter.toJson(data));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeConfigBean entity) {
        // Binds the same columns as the DatabaseStatement overload above. Both overloads must be
        // changed together when a column is added or moved.
        stmt.clearBindings();

        Long dbid = entity.getDbid();
        if (dbid != null) {
            stmt.bindLong(1, dbid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String linkurl = entity.getLinkurl();
        if (linkurl != null) {
            stmt.bindString(4, linkurl);
        }

        HomeDisplayBean display = entity.getDisplay();
        if (display != null) {
            stmt.bindString(5, displayConverter.toJson2(display));
        }

        List<HomedataBean> data = entity.getData();
        if (data != null) {
            stmt.bindString(6, dataConverter.toJson(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0. The offset is nonzero when other columns come before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeConfigBean readEntity(Cursor cursor, int offset) {
        // The arguments are passed in column order to the six-argument constructor. For example,
        // with offset 0, the value at cursor index 4 becomes display.
        HomeConfigBean entity = new HomeConfigBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // linkurl
            cursor.isNull(offset + 4) ? null : displayConverter.fromJson2(cursor.getString(offset + 4)), // display
            cursor.isNull(offset + 5) ? null : dataConverter.fromJson(cursor.getString(offset + 5)) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeConfigBean entity, int offset) {
        // Fills an existing object instead of creating a new one. Every field is overwritten,
        // including a null for each NULL column.
        entity.setDbid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinkurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplay(cursor.isNull(offset + 4) ? null : displayConverter.fromJson2(cursor.getString(offset + 4)));
        entity.setData(cursor.isNull(offset + 5) ? null : dataConverter.fromJson(cursor.getString(offset + 5)));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeConfigBean entity, long rowId) {
        // Stores SQLite's row id as dbid, so a later update or delete of the same object finds its
        // row. The same value is returned as the key.
        entity.setDbid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeConfigBean entity) {
        // Returns null both for a null entity and for one not yet inserted, whose dbid is still
        // null.
        if(entity != null) {
            return entity.getDbid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeConfigBean entity) {
        // Unlike getKey, this method calls entity.getDbid() directly, so callers must pass a
        // non-null entity.
        return entity.getDbid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update to write changed fields back into an existing row.
        return true;
    }

}
