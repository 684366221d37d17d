/*
 * Maps HomeNewsBean objects to rows of HOME_NEWS_BEAN for greenDAO's AbstractDao. The table has
 * four columns, all plain values, so no converter is involved. As in the other DAO, the Property
 * ordinal, the column order in createTable, the bind index minus one and the cursor offset must
 * line up. An insert writes SQLite's row id back into dbid, and that key, not the news id,
 * identifies the row.
 */
package com.elmeto.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_NEWS_BEAN".
 * Written by hand in the form greenDAO 3.2.2 generates, since its Gradle generator does not run
 * here.
 */
public class HomeNewsBeanDao extends AbstractDao<HomeNewsBean, Long> {

    public static final String TABLENAME = "HOME_NEWS_BEAN";

    /**
     * Properties of entity HomeNewsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Dbid = new Property(0, Long.class, "dbid", true, "_id");
        /**
         * The news id column "ID" is separate from the primary key "_id". The table puts no UNIQUE
         * constraint on ID, so the same news id can be stored in more than one row.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Stored as TEXT. When every value has the fixed-width yyyyMMddHHmmss form, ordering this
         * column as text also orders it by time.
         */
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
    }


    public HomeNewsBeanDao(DaoConfig config) {
        super(config);
    }

    public HomeNewsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Four columns in ordinal order: _id, ID, TITLE, DATE. Adding a column means extending
        // this statement, Properties, both bindValues methods and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_NEWS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbid
                "\"ID\" TEXT," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"DATE\" TEXT);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_NEWS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeNewsBean entity) {
        // Reset first so that a null field binds as NULL instead of keeping the value from an
        // earlier use of the statement.
        stmt.clearBindings();

        Long dbid = entity.getDbid();
        if (dbid != null) {
            stmt.bindLong(1, dbid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String date = entity.getDate();
        if (date != null) {
            // date has ordinal 3, so it binds at index 4.
            stmt.bindString(4, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeNewsBean entity) {
        // Binds the same values as the overload above, through SQLiteStatement. Both overloads
        // must be kept in step.
        stmt.clearBindings();

        Long dbid = entity.getDbid();
        if (dbid != null) {
            stmt.bindLong(1, dbid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeNewsBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 3 in constructor order. A NULL column becomes null,
        // not an empty string.
        HomeNewsBean entity = new HomeNewsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeNewsBean entity, int offset) {
        // Overwrites every field of the given object, so stale values from earlier use do not
        // survive a reload.
        entity.setDbid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeNewsBean entity, long rowId) {
        // Writes the new row id into dbid and returns it, so the same object can later be updated
        // or deleted.
        entity.setDbid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeNewsBean entity) {
        // Yields null for a null entity and for a news item not yet inserted.
        if(entity != null) {
            return entity.getDbid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeNewsBean entity) {
        // Calls getDbid directly, so the entity must not be null here.
        return entity.getDbid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update write changed fields back into the existing row.
        return true;
    }

}
