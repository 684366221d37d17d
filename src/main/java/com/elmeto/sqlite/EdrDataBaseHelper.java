/*
 * Keeps an on-device SQLite cache, most of whose tables carry a user account column: the stored
 * user, groups and their institution or keyword items, news lists, hot news, channels, company
 * notices, system messages, feedback, search history, filter settings, push plans, collected news
 * ids and ads. One process-wide instance from get owns a SQLiteOpenHelper that builds the schema
 * in onCreate and walks version steps in onUpgrade. The public methods are synchronized on that
 * instance and share one database field and one cursor field. The private open methods raise a
 * counter and close the previous cursor, most public methods lower the counter before returning,
 * and close only shuts the database when the counter is back at zero. Beans go in through
 * Functions.serialize and come back through Functions.deserialize, and readers pick columns by
 * position, so the column order in each create statement has to match the indices used when
 * reading.
 */
package com.elmeto.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.utils.Functions;
import com.elmeto.model.AdMessageBean;
import com.elmeto.model.BaseNewsEntity;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.FeedBackMessage;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.SystemMessage;
import com.elmeto.model.UserEntity;
import com.elmeto.model.UserEntityNew;
import com.elmeto.utils.DataHandleUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cache facade over one database file; the private constructor means get is the only way to obtain
 * it.
 */
public class EdrDataBaseHelper {

    /**
     * Passed to the helper as the database file; renaming it would open a fresh, empty database
     * and leave the old file on disk.
     */
    private static final String DATABASE_NAME = "edr_app.db";

    /**
     * Fixed when the class is first initialized; the helper compares it with the version stored in
     * the file to decide between onCreate, onUpgrade and onDowngrade.
     */
    private static final int DB_VERSION = VersionFactory.getCurrentDBVersion();

    /**
     * Created by the first get call and never cleared, so it lives as long as the process.
     */
    private static EdrDataBaseHelper _instance;

    // 计数用
    private int index = 0;

    /**
     * Context from the first get call; contexts passed to later get calls are ignored.
     */
    private Context mContext;

    /**
     * Owns the connection that both private open methods delegate to.
     */
    private DatabaseHelper mDbHelper;

    /**
     * One shared handle, replaced on every open. isGroupExist and updateSingleNewsToCache use it
     * as last set instead of opening it themselves, so they need an earlier open on this instance.
     */
    private SQLiteDatabase db;

    /**
     * Shared by most query methods; the private open methods and isGroupExist close it first, so
     * rows must be read out before the next open. Lookups that run while it is still being walked
     * use a local cursor for that reason.
     */
    private Cursor cursor;

    /**
     * Only builds the helper; no database file is opened or created until a method calls one of
     * the open methods.
     */
    private EdrDataBaseHelper(Context context) {

        mContext = context;

        mDbHelper = new DatabaseHelper(mContext);
    }

    /**
     * Synchronized on the class so two threads hitting the first call together can't each build a
     * helper over the same file.
     */
    public static synchronized EdrDataBaseHelper get(Context context) {

        if (_instance == null) {

            _instance = new EdrDataBaseHelper(context);
        }
        return _instance;
    }

    // 表名

    public static final String table_user = "table_user";

    /**
     * The create statements for this and several other tables spell the table name literally
     * instead of using these constants, so renaming a table means changing both places.
     */
    public static final String table_newscache = "table_news_cache";

    public static final String table_marketChannel = "table_market_channel";

    public static final String table_hot_news = "table_hot_news";

    /**
     * Holds only news id, type and account triples; the news beans themselves stay in the news
     * cache table.
     */
    public static final String table_cache_collection = "table_news_collection";// 新闻收藏表

    public static final String table_historySearch = "table_history_search";

    public static final String table_setting = "table_setting"; // 设置类别表

    /**
     * Also read by the group queries to resolve a group's plan name from its plan id.
     */
    public static final String table_cache_push_plan = "table_push_plan";// 推送方案表

    public static final String table_cache_system = "table_system";// 系统消息缓存表

    /**
     * Replaced as a whole per account by insertAdMessages.
     */
    public static final String table_cache_advertisement = "table_advertisement";// 广告缓存表

    /**
     * Removes every user row for all accounts, not just the current one.
     */
    public synchronized void clearUser() {

        db = getWritableDatabase();

        String sql = "delete from table_user";

        db.execSQL(sql);

        // Pairs with the increment made by getWritableDatabase; the other methods end the same way
        // so close can tell when no call is still using the database.
        index--;
    }

    // 清空群

    public synchronized void clearGroups(String useraccount) {

        // Deletes the account's group rows of every type; their institution or keyword items stay
        // in their own table.
        db = getWritableDatabase();

        db.delete(
                table_monitor_Optional_grouptitle,
                EdrDataBaseHelper.USER_ACCOUNT + "=?",
                new String[] { useraccount });
        index--;
    }

    // 清空所有机构或关键词

    public synchronized void clearInstitution() {

        // Clears the items of all groups at once; the table has no account column, so there is no
        // way to limit this to one user.
        db = getWritableDatabase();

        String sql = "delete from " + table_institution_or_key;

        db.execSQL(sql);

        index--;
    }

    // USER相关操作

    public static final String USER_ACCOUNT = "useraccount";

    public static final String USER_BEAN = "userbean";

    /**
     * Readers use positions: 0 account, 1 serialized bean. With no key on the account, two
     * insertUser calls for one account leave two rows.
     */
    public static final String CreateUser_Table = "create table " + table_user
            + " ( " + USER_ACCOUNT + " text not null," + USER_BEAN
            + " text not null);";

    /**
     * Returns -1 without opening when the user, its basic info or its account is null; otherwise
     * returns insert's row id, which is also -1 if SQLite rejects the row.
     */
    public synchronized long insertUser(UserEntityNew user) {

        if (user == null || user.getBasic_info() == null
                || user.getBasic_info().getUserAccount() == null) {

            return -1;
        }

        db = getWritableDatabase();

        long rowid;

        ContentValues instutionvalue = new ContentValues();

        instutionvalue.put(USER_ACCOUNT, user.getBasic_info().getUserAccount());

        instutionvalue.put(USER_BEAN, Functions.serialize(user));

        // Adds a row without removing older ones; callers replace a user with updateUser or clear
        // the table first with clearUser.
        rowid = db.insert(table_user, null, instutionvalue);

        index--;

        return rowid;
    }

    /**
     * Rewrites only the bean of rows that already hold this account; with no such row nothing is
     * stored and no error is raised.
     */
    public synchronized void updateUser(UserEntityNew user) {

        if (user == null || user.getBasic_info() == null
                || user.getBasic_info().getUserAccount() == null) {

            return;
        }

        db = getWritableDatabase();

        String useraccount = user.getBasic_info().getUserAccount();

        ContentValues instutionvalue = new ContentValues();

        instutionvalue.put(USER_BEAN, Functions.serialize(user));

        db.update(table_user, instutionvalue, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        index--;
    }

    /**
     * Reads only the first row, whatever account it holds, and returns null when the table is
     * empty or the bean is neither user type.
     */
    public synchronized UserEntityNew queryUser() {

        UserEntityNew user = null;

        db = getReadableDatabase();

        cursor = db.query(table_user, null, null, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            // 兼容旧的UserEntity数据

            Object myGenericObject = Functions.deserialize(cursor.getBlob(1));

            // Rows written with the older UserEntity type are converted: only token and account
            // are copied, each turned into an empty string when null or empty.
            if (myGenericObject instanceof UserEntity) {

                UserEntity userentity = (UserEntity) myGenericObject;

                if (userentity != null) {

                    user = new UserEntityNew();

                    String str = userentity.getToken();

                    if (TextUtils.isEmpty(str)) {

                        user.setToken("");
                    } else {

                        user.setToken(str);
                    }

                    UserEntity.BasicInfo basicInfoEntity = userentity
                            .getBasic_info();

                    // When the old entity has no basic info, setBasic_info is never called on the
                    // converted user.
                    if (basicInfoEntity != null) {

                        UserEntityNew.BasicInfo basicInfo = new UserEntityNew.BasicInfo();

                        str = basicInfoEntity.getUserAccount();

                        if (TextUtils.isEmpty(str)) {

                            basicInfo.setUserAccount("");
                        } else {

                            basicInfo.setUserAccount(str);
                        }

                        user.setBasic_info(basicInfo);
                    }
                }
            } else if (myGenericObject instanceof UserEntityNew) {

                // Current-type rows are returned exactly as deserialized.
                user = (UserEntityNew) myGenericObject;
            }
        }

        index--;

        return user;
    }

    // 表名 : monitorOptionTitle_table

    public static final String table_monitor_Optional_grouptitle = "monitorOptionTitle_table";

    /**
     * Forms the primary key together with the account column.
     */
    public static final String Optional_grouptitle_id = "title_id";// 订阅项id,不能为空

    public static final String Optional_grouptitle = "title_name";// 订阅项标题 ,不能为空

    /**
     * Written from getGroupPush and read back at position 3.
     */
    public static final String Optional_groupPush = "title_push"; // 是否推送

    public static final String Optional_groupremarker = "title_remarker"; // 自定义组备注

    /**
     * Declared Integer and read with getInt at position 4.
     */
    public static final String Optional_itemNum = "itemNum";// 机构,关键词数量

    // 组类型

    public static final String Optional_groupType = "group_type";

    public static final String Optional_news_title = "news_title";// 最新一条新闻的标题

    public static final String Optional_newsOriginalTime = "news_time";// 最新一条新闻的原始时间

    public static final String Optional_groupHeadUrl = "group_headurl";// 组头像地址

    public static final String Optional_HeadPhoto = "group_headphoto";// 组头像

    /**
     * Filled from the related item's getSkip and returned through setSkip.
     */
    public static final String Optional_unreadNum = "unread_num";// 未读消息数

    /**
     * Matched against the push plan table's planid column to find the plan name.
     */
    public static final String Optional_planId = "planid";// 方案id

    /**
     * Fallback name, used only when the plan id has no row in the push plan table.
     */
    public static final String Optional_planName = "planname";// 方案名称

    /**
     * Readers rely on positions: 0 title_id, 1 title_name, 2 useraccount, 3 title_push, 4 itemNum,
     * 5 title_remarker, 6 group_type, 7 news_time, 8 news_title, 9 group_headurl, 10
     * group_headphoto, 11 unread_num, 12 planid, 13 planname. The primary key on (title_id,
     * useraccount) rejects a second plain insert of the same pair, which is why insertTitle looks
     * first and updates an existing row.
     */
    public static final String CteateOptionTitle_Table = "create table "
            + table_monitor_Optional_grouptitle + "(" + Optional_grouptitle_id
            + " text," + Optional_grouptitle + " text not null," + USER_ACCOUNT
            + " text not null," + Optional_groupPush + " text,"
            + Optional_itemNum + " Integer," + Optional_groupremarker
            + " text," + Optional_groupType + " text,"
            + Optional_newsOriginalTime + " text," + Optional_news_title
            + " text," + Optional_groupHeadUrl + " text," + Optional_HeadPhoto
            + " text," + Optional_unreadNum + " text," + Optional_planId
            + " text," + Optional_planName + " text," + "PRIMARY KEY("
            + Optional_grouptitle_id + "," + USER_ACCOUNT + ")" + ")";

    // 插入组,已存在则更新

    public synchronized long insertTitle(String useraccount,
                                         OptionalGroupEntity group) {

        // Opening here also sets the shared db that isGroupExist queries below; the head photo
        // column is not written, so an update keeps the stored photo and an insert leaves it
        // empty.
        db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(Optional_grouptitle_id, group.getGroupId());

        cv.put(Optional_grouptitle, group.getGroupName());

        cv.put(Optional_groupremarker, group.getGroupMark());

        cv.put(USER_ACCOUNT, useraccount);

        cv.put(Optional_groupPush, group.getGroupPush());

        cv.put(Optional_itemNum, group.getTotal());

        cv.put(Optional_groupType, group.getGroupType());

        // With no related item the three news columns are left out of the values, so an update
        // keeps what they held before.
        if (group.getRelated() != null) {

            cv.put(Optional_news_title, group.getRelated().getTitle());

            cv.put(Optional_newsOriginalTime, group.getRelated().getDate());

            cv.put(Optional_unreadNum, group.getRelated().getSkip());
        }

        cv.put(Optional_groupHeadUrl, group.getGroupHeadPhotoUrl());

        cv.put(Optional_planId, group.getPlanid());

        cv.put(Optional_planName, group.getPlanname());

        long rowid;

        // The return means different things per path: rows changed (1 for an existing group) after
        // the update, the new row id after the insert, and -1 if the insert fails.
        if (isGroupExist(group.getGroupId(), useraccount)) {

            rowid = db.update(table_monitor_Optional_grouptitle, cv,
                    Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                    new String[] { group.getGroupId(), useraccount });
        } else {

            rowid = db.insert(table_monitor_Optional_grouptitle, null, cv);
        }

        index--;

        return rowid;
    }

    // 更新组名称(必须保证id存在)

    public synchronized long updateGroupName(OptionalGroupEntity group,
                                             String useraccount) {

        // Changes only the name; if (id, account) has no row the update touches nothing and 0 is
        // returned.
        String title_id = group.getGroupId();

        db = getWritableDatabase();

        int rowids;

        ContentValues cv = new ContentValues();

        cv.put(Optional_grouptitle, group.getGroupName());

        rowids = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount });

        index--;

        return rowids;
    }

    // 更新组头标地址(必须保证id存在)

    public synchronized long updateGroupHeadImageUrl(OptionalGroupEntity group,
                                                     String useraccount) {

        // Stores only the URL; the photo bytes are updated separately by updateGroupHeadPhoto.
        String title_id = group.getGroupId();

        db = getWritableDatabase();

        int rowids;

        ContentValues cv = new ContentValues();

        cv.put(Optional_groupHeadUrl, group.getGroupHeadPhotoUrl());

        rowids = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount });

        index--;

        return rowids;
    }

    // 更新组备注名称(必须保证id存在)

    public synchronized long updateGroupRemarker(OptionalGroupEntity group,
                                                 String useraccount) {

        // Only the remark column changes; the return value is the number of rows updated, 0 or 1
        // given the primary key.
        String title_id = group.getGroupId();

        db = getWritableDatabase();

        int rowids;

        ContentValues cv = new ContentValues();

        cv.put(Optional_groupremarker, group.getGroupMark());

        rowids = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount });

        index--;

        return rowids;
    }

    // 更新组总数(必须保证id存在)

    public synchronized long updateGroupTotal(String useraccount,
                                              OptionalGroupEntity group) {

        // Updates the item count that queryGroupToal reads back.
        String title_id = group.getGroupId();

        db = getWritableDatabase();

        int rowid;

        ContentValues cv = new ContentValues();

        cv.put(Optional_itemNum, group.getTotal());

        rowid = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount });

        index--;

        return rowid;
    }

    /**
     * Returns 0 when no row matches, so a missing group and a group with no items look alike to
     * the caller.
     */
    public synchronized int queryGroupToal(String useraccount,
                                           OptionalGroupEntity group) {

        db = getWritableDatabase();

        String title_id = group.getGroupId();

        int toal = 0;

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount }, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            // Position 4 is the itemNum column.
            toal = cursor.getInt(4);
        }

        index--;

        return toal;
    }

    // 更新组头标(必须保证id存在)

    public synchronized long updateGroupHeadPhoto(OptionalGroupEntity group,
                                                  byte[] headphoto, String useraccount) {

        // The bytes are kept as a blob even though the column is declared text, since SQLite never
        // converts blobs by affinity; queryGroupHeadPhoto reads them with getBlob.
        String title_id = group.getGroupId();

        db = getWritableDatabase();

        int rowids;

        ContentValues cv = new ContentValues();

        cv.put(Optional_HeadPhoto, headphoto);

        rowids = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount });

        index--;

        return rowids;
    }

    // 查询组头像

    public synchronized byte[] queryGroupHeadPhoto(OptionalGroupEntity group,
                                                   String useraccount) {

        // Returns null when the row is missing or no photo was ever written.
        db = getWritableDatabase();

        byte[] headPhoto = null;

        String group_id = group.getGroupId();

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { group_id, useraccount }, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            // Position 10 is the head photo column.
            headPhoto = cursor.getBlob(10);
        }

        index--;

        return headPhoto;
    }

    // clear the news from db

    public synchronized void deleteGroupNews(String useraccount) {

        // Clears the latest-news title and time of all the account's groups by reading every
        // group, nulling those two fields, deleting the rows and inserting them again.
        db = getWritableDatabase();

        // The nested calls reopen through the helper, which returns its cached database object, so
        // their deletes and inserts join this transaction and are rolled back together if it
        // doesn't succeed.
        db.beginTransaction();

        ArrayList<OptionalGroupEntity> grouplist = queryTitlesByUser(useraccount);

        if (grouplist == null) {

            return;
        }

        try {

            for (int i = 0; i < grouplist.size(); i++) {

                // Groups without a related item are written back unchanged.
                if (grouplist.get(i).getRelated() != null) {

                    grouplist.get(i).getRelated().setDate(null);

                    grouplist.get(i).getRelated().setTitle(null);
                }
            }

            // Deleting before inserting matters because the (title_id, useraccount) primary key
            // would reject re-inserting a row that still exists.
            clearGroups(useraccount);

            insertTitles(useraccount, grouplist);

            // Reached only when nothing above threw; an exception is swallowed by the catch, and
            // the finally block then ends the transaction without success, leaving the old rows.
            db.setTransactionSuccessful();

        } catch (Exception e) {

        } finally {

            db.endTransaction();
        }

        index--;
    }

    /**
     * Changes only the push flag of one group, matched by id and account.
     */
    public synchronized long updateGroupPushStatus(String useraccount,
                                                   OptionalGroupEntity group) {

        String title_id = group.getGroupId();

        db = getWritableDatabase();

        int rowid;

        ContentValues cv = new ContentValues();

        cv.put(Optional_groupPush, group.getGroupPush());

        rowid = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { title_id, useraccount });

        index--;

        return rowid;
    }

    /**
     * Updates each group's push flag by id and account without a transaction, so a failure partway
     * leaves earlier groups already changed.
     */
    public synchronized void updateGroupPushStatus(String useraccount,
                                                   ArrayList<OptionalGroupEntity> groups) {

        db = getWritableDatabase();

        for (int i = 0; i < groups.size(); i++) {

            String title_id = groups.get(i).getGroupId();

            ContentValues cv = new ContentValues();

            cv.put(Optional_groupPush, groups.get(i).getGroupPush());

            db.update(table_monitor_Optional_grouptitle, cv,
                    Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                    new String[] { title_id, useraccount });
        }

        index--;
    }

    // update the type

    public synchronized long updateGroupType(OptionalGroupEntity group) {

        // Matches on group id alone, so every account holding a group with this id gets the new
        // type.
        String groupid = group.getGroupId();

        db = getWritableDatabase();

        int rowid;

        ContentValues cv = new ContentValues();

        cv.put(Optional_groupType, group.getGroupType());

        rowid = db.update(table_monitor_Optional_grouptitle, cv,
                Optional_grouptitle_id + "=?", new String[] { groupid });

        index--;

        return rowid;
    }

    /**
     * Ignores the account too: true when any account has a group with this id.
     */
    public synchronized boolean isTitleExisted(String groupid) {

        boolean isExisted = false;

        db = getReadableDatabase();

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                Optional_grouptitle_id + "=?", new String[] { groupid }, null,
                null, null);

        // The cursor is left open in the shared field until the next open or close releases it.
        if (cursor == null || cursor.getCount() == 0) {

            isExisted = false;
        } else {

            isExisted = true;
        }

        index--;

        return isExisted;
    }

    public synchronized void insertTitles(String useraccount,
                                          ArrayList<OptionalGroupEntity> optionalGroupList,
                                          boolean whetherisMyGroup) {

        // Replaces one family of the account's groups: with whetherisMyGroup true the "created"
        // ones, otherwise the "synchro" and "no_synchro" ones; groups of any other type stay.
        db = getWritableDatabase();

        ArrayList<OptionalGroupEntity> unseenlist = new ArrayList<OptionalGroupEntity>();

        HashMap mapper = new HashMap();

        if (whetherisMyGroup) {

            // The rows are read and passed to DataHandleUtil.processGroups before the delete below
            // removes them.
            unseenlist = queryGroupByGroupType(useraccount, "created");

            if (unseenlist != null) {

                DataHandleUtil.processGroups(unseenlist);
            }

            db.delete(table_monitor_Optional_grouptitle, USER_ACCOUNT
                    + "=? and " + Optional_groupType + "=?", new String[] {
                    useraccount, "created" });
        } else {

            unseenlist = queryGroupByGroupType(useraccount, "synchro");

            // If the first query gives null, the second result becomes the list; otherwise both
            // are merged. Each query closes the previous shared cursor, which is harmless because
            // its rows were already copied into entities.
            if (unseenlist == null) {

                unseenlist = queryGroupByGroupType(useraccount, "no_synchro");
            } else {

                unseenlist.addAll(queryGroupByGroupType(useraccount,
                        "no_synchro"));
            }

            if (unseenlist != null) {

                DataHandleUtil.processGroups(unseenlist);
            }

            // The parentheses keep the account test applied to both types; without them,
            // "no_synchro" rows of every account would match.
            db.delete(table_monitor_Optional_grouptitle, USER_ACCOUNT
                    + "=? and (" + Optional_groupType + "=? or "
                    + Optional_groupType + "=?)", new String[] { useraccount,
                    "synchro", "no_synchro" });
        }

        // A null or empty list still keeps the delete, so the call clears that family of groups.
        if (optionalGroupList == null || optionalGroupList.size() == 0) {

            index--;

            return;
        }

        // Each row gets the entity's own group type, not the family chosen above, so an entity of
        // another type is not removed by the next call with the same flag.
        for (int i = 0; i < optionalGroupList.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(Optional_grouptitle_id, optionalGroupList.get(i)
                    .getGroupId());

            cv.put(Optional_grouptitle, optionalGroupList.get(i).getGroupName());

            cv.put(Optional_groupremarker, optionalGroupList.get(i)
                    .getGroupMark());

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(Optional_groupPush, optionalGroupList.get(i).getGroupPush());

            cv.put(Optional_itemNum, optionalGroupList.get(i).getTotal());

            cv.put(Optional_groupType, optionalGroupList.get(i).getGroupType());

            if (optionalGroupList.get(i).getRelated() != null) {

                cv.put(Optional_news_title, optionalGroupList.get(i)
                        .getRelated().getTitle());

                cv.put(Optional_newsOriginalTime, optionalGroupList.get(i)
                        .getRelated().getDate());

                cv.put(Optional_unreadNum, optionalGroupList.get(i)
                        .getRelated().getSkip());
            }

            cv.put(Optional_groupHeadUrl, optionalGroupList.get(i)
                    .getGroupHeadPhotoUrl());

            cv.put(Optional_planId, optionalGroupList.get(i).getPlanid());

            cv.put(Optional_planName, optionalGroupList.get(i).getPlanname());

            db.insert(table_monitor_Optional_grouptitle, null, cv);
        }
        index--;

    }

    public synchronized void insertTitles(String useraccount,
                                          ArrayList<OptionalGroupEntity> optionalGroupList) {

        // Replaces every group of the account, whatever its type; item rows in the institution
        // table are not touched.
        db = getWritableDatabase();

        db.delete(table_monitor_Optional_grouptitle, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        if (optionalGroupList == null || optionalGroupList.size() == 0) {

            index--;

            return;
        }

        for (int i = 0; i < optionalGroupList.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(Optional_grouptitle_id, optionalGroupList.get(i)
                    .getGroupId());

            cv.put(Optional_grouptitle, optionalGroupList.get(i).getGroupName());

            cv.put(Optional_groupremarker, optionalGroupList.get(i)
                    .getGroupMark());

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(Optional_groupPush, optionalGroupList.get(i).getGroupPush());

            cv.put(Optional_itemNum, optionalGroupList.get(i).getTotal());

            cv.put(Optional_groupType, optionalGroupList.get(i).getGroupType());

            if (optionalGroupList.get(i).getRelated() != null) {

                cv.put(Optional_news_title, optionalGroupList.get(i)
                        .getRelated().getTitle());

                cv.put(Optional_newsOriginalTime, optionalGroupList.get(i)
                        .getRelated().getDate());

                cv.put(Optional_unreadNum, optionalGroupList.get(i)
                        .getRelated().getSkip());
            }

            cv.put(Optional_groupHeadUrl, optionalGroupList.get(i)
                    .getGroupHeadPhotoUrl());

            cv.put(Optional_planId, optionalGroupList.get(i).getPlanid());

            cv.put(Optional_planName, optionalGroupList.get(i).getPlanname());

            db.insert(table_monitor_Optional_grouptitle, null, cv);
        }
        index--;
    }

    // 更新群

    public synchronized void updateGroupsByUser(String useraccount,
                                                ArrayList<OptionalGroupEntity> optionalGroupList) {

        // Returns before opening anything, so the counter is not raised.
        if (optionalGroupList == null) {

            return;
        }

        // Each entity updates only an already stored (account, id) row: ids not in the table are
        // skipped without an insert, and the head photo column is never written.
        db = getReadableDatabase();

        for (int i = 0; i < optionalGroupList.size(); i++) {

            String grouptitle_id = optionalGroupList.get(i).getGroupId();

            ContentValues cv = new ContentValues();

            cv.put(Optional_grouptitle, optionalGroupList.get(i).getGroupName());

            cv.put(Optional_groupremarker,
                    optionalGroupList.get(i).getGroupMark());

            cv.put(Optional_groupPush, optionalGroupList.get(i).getGroupPush());

            cv.put(Optional_itemNum, optionalGroupList.get(i).getTotal());

            cv.put(Optional_groupType, optionalGroupList.get(i).getGroupType());

            cv.put(Optional_groupHeadUrl,
                    optionalGroupList.get(i).getGroupHeadPhotoUrl());

            if (optionalGroupList.get(i).getRelated() != null) {

                cv.put(Optional_news_title, optionalGroupList.get(i)
                        .getRelated().getTitle());

                cv.put(Optional_newsOriginalTime, optionalGroupList.get(i)
                        .getRelated().getDate());

                cv.put(Optional_unreadNum, optionalGroupList.get(i)
                        .getRelated().getSkip());
            }

            cv.put(Optional_planId, optionalGroupList.get(i).getPlanid());

            cv.put(Optional_planName, optionalGroupList.get(i).getPlanname());

            // The filter lists account before id, so the argument array follows the same order.
            db.update(table_monitor_Optional_grouptitle, cv, USER_ACCOUNT
                    + "=? and " + Optional_grouptitle_id + "=?", new String[] {
                    useraccount, grouptitle_id });
        }
        index--;

    }

    public synchronized OptionalGroupEntity queryGroupBySubid(String groupid,
                                                              String systemuseraccount) {

        // Returns null when the account has no group with this id.
        db = getReadableDatabase();

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { groupid, systemuseraccount }, null, null, null);

        OptionalGroupEntity entity = null;

        if (cursor != null && cursor.getCount() > 0) {

            entity = new OptionalGroupEntity();

            cursor.moveToFirst();

            // Reads positions 0, 1, 3, 4, 6, 7, 8, 9, 11 and 12 of the group row; the remark at 5
            // is not copied into the entity here.
            entity.setGroupId(cursor.getString(0));

            entity.setGroupName(cursor.getString(1));

            entity.setGroupPush(cursor.getString(3));

            entity.setTotal(cursor.getInt(4));

            entity.setGroupType(cursor.getString(6));

            BaseNewsEntity baseNewsEntity = new BaseNewsEntity();

            baseNewsEntity.setDate(cursor.getString(7));

            baseNewsEntity.setTitle(cursor.getString(8));

            baseNewsEntity.setSkip(cursor.getString(11));

            entity.setRelated(baseNewsEntity);

            entity.setGroupHeadPhotoUrl(cursor.getString(9));

            entity.setPlanid(cursor.getString(12));

            // With a plan id, the name comes from the account's push plan row of that id if one
            // exists, otherwise from this row's planname; with no plan id the name stays unset.
            String oldPlanId = entity.getPlanid();

            if (oldPlanId != null) {

                // A local cursor keeps the shared one, which still points at the group row, open
                // for the fallback read of position 13.
                Cursor pushPlanCursor = db.query(table_cache_push_plan, null,
                        USER_ACCOUNT + "=? and " + EdrDataBaseHelper.Optional_planId + "=?",
                        new String[] { systemuseraccount, oldPlanId }, null,
                        null, null);

                if (pushPlanCursor != null && pushPlanCursor.getCount() > 0) {

                    pushPlanCursor.moveToFirst();

                    // Position 2 is the data column of the push plan table. If the bean comes back
                    // null, the name is left unset even though a row matched.
                    PushPlanEntity plan = (PushPlanEntity) Functions.deserialize(pushPlanCursor.getBlob(2));

                    if (plan != null) {

                        entity.setPlanname(plan.getPlanname());
                    }

                } else {

                    entity.setPlanname(cursor.getString(13));
                }

                // Closed here because nothing else holds it; the open methods only close the
                // shared cursor.
                if (pushPlanCursor != null) {

                    pushPlanCursor.close();
                }
            }

        }

        index--;

        return entity;
    }

    // 判断组是否存在

    public synchronized boolean isGroupExist(String groupid, String useraccount) {

        // Skips the open methods, so it closes the old cursor itself, uses whatever db the caller
        // set, and leaves the counter alone.
        closeCursor();

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { groupid, useraccount }, null, null, null);

        // The matching cursor is not closed here; the next open or close releases it.
        if (cursor != null && cursor.getCount() > 0)
            return true;
        else
            return false;
    }

    public synchronized ArrayList<OptionalGroupEntity> queryGroupByGroupType(
            String useraccount, String groupType) {

        // Null is returned only if the query gives no cursor; no matching rows give an empty list.
        ArrayList<OptionalGroupEntity> groupList = null;

        db = getReadableDatabase();

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                Optional_groupType + "=? and " + USER_ACCOUNT + "=?",
                new String[] { groupType, useraccount }, null, null, null);

        OptionalGroupEntity entity = null;

        if (cursor != null) {

            groupList = new ArrayList<OptionalGroupEntity>();

            // The loop is bounded by getCount rather than by the result of moveToFirst, so with
            // zero rows the body never runs.
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                entity = new OptionalGroupEntity();

                entity.setGroupId(cursor.getString(0));

                entity.setGroupName(cursor.getString(1));

                entity.setGroupPush(cursor.getString(3));

                entity.setTotal(cursor.getInt(4));

                entity.setGroupMark(cursor.getString(5));

                entity.setGroupType(cursor.getString(6));

                BaseNewsEntity baseNewsEntity = new BaseNewsEntity();

                baseNewsEntity.setDate(cursor.getString(7));

                baseNewsEntity.setTitle(cursor.getString(8));

                baseNewsEntity.setSkip(cursor.getString(11));

                entity.setRelated(baseNewsEntity);

                entity.setGroupHeadPhotoUrl(cursor.getString(9));

                entity.setPlanid(cursor.getString(12));

                String oldPlanId = entity.getPlanid();

                // Same plan name lookup as queryGroupBySubid, done per row; for example a group
                // with plan id p1 shows the name from the account's p1 plan bean rather than its
                // own planname column.
                if (oldPlanId != null) {

                    Cursor pushPlanCursor = db.query(table_cache_push_plan,
                            null,
                            USER_ACCOUNT + "=? and "
                                    + EdrDataBaseHelper.Optional_planId + "=?",
                            new String[] { useraccount, oldPlanId }, null,
                            null, null);

                    if (pushPlanCursor != null && pushPlanCursor.getCount() > 0) {

                        pushPlanCursor.moveToFirst();

                        PushPlanEntity plan = (PushPlanEntity) Functions.deserialize(pushPlanCursor.getBlob(2));

                        if (plan != null) {

                            entity.setPlanname(plan.getPlanname());
                        }

                    }else {

                        entity.setPlanname(cursor.getString(13));

                    }

                    if (pushPlanCursor != null) {

                        pushPlanCursor.close();
                    }
                }

                // Moving on after the inner lookup is fine because that lookup used its own
                // cursor.
                groupList.add(entity);

                cursor.moveToNext();
            }
        }

        index--;

        return groupList;
    }

    // queryGroupsByUser

    public synchronized ArrayList<OptionalGroupEntity> queryTitlesByUser(
            String useraccount) {

        ArrayList<OptionalGroupEntity> groupList = null;

        // Same mapping as queryGroupByGroupType, remark included, over all the account's groups of
        // any type.
        db = getReadableDatabase();

        cursor = db.query(table_monitor_Optional_grouptitle, null,
                USER_ACCOUNT + "=?", new String[] { useraccount }, null, null,
                null);

        OptionalGroupEntity entity = null;

        if (cursor != null) {

            groupList = new ArrayList<OptionalGroupEntity>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                entity = new OptionalGroupEntity();

                entity.setGroupId(cursor.getString(0));

                entity.setGroupName(cursor.getString(1));

                entity.setGroupPush(cursor.getString(3));

                entity.setTotal(cursor.getInt(4));

                entity.setGroupMark(cursor.getString(5));

                entity.setGroupType(cursor.getString(6));

                BaseNewsEntity baseNewsEntity = new BaseNewsEntity();

                baseNewsEntity.setDate(cursor.getString(7));

                baseNewsEntity.setTitle(cursor.getString(8));

                baseNewsEntity.setSkip(cursor.getString(11));

                entity.setRelated(baseNewsEntity);

                entity.setGroupHeadPhotoUrl(cursor.getString(9));

                entity.setPlanid(cursor.getString(12));

                String oldPlanId = entity.getPlanid();

                if (oldPlanId != null) {

                    Cursor pushPlanCursor = db.query(table_cache_push_plan,
                            null,
                            USER_ACCOUNT + "=? and "
                                    + EdrDataBaseHelper.Optional_planId + "=?",
                            new String[] { useraccount, oldPlanId }, null,
                            null, null);

                    if (pushPlanCursor != null && pushPlanCursor.getCount() > 0) {

                        pushPlanCursor.moveToFirst();

                        PushPlanEntity plan = (PushPlanEntity) Functions.deserialize(pushPlanCursor.getBlob(2));

                        if (plan != null) {

                            entity.setPlanname(plan.getPlanname());
                        }

                    }else {

                        entity.setPlanname(cursor.getString(13));

                    }

                    if (pushPlanCursor != null) {

                        pushPlanCursor.close();
                    }

                }

                groupList.add(entity);

                cursor.moveToNext();
            }
        }
        index--;
        return groupList;
    }

    // 插入机构关键词

    public synchronized void insertInstutionOrKey(String groupid,
                                                  ArrayList<ItemEntity> itemList) {

        // Replaces all items of the group: deletes by group id, then inserts one row per item,
        // each getting a new autoincrement id. Rows are tied to the group id only, so the same id
        // under two accounts shares one item set.
        db = getWritableDatabase();

        db.delete(table_institution_or_key, institution_key_groupid + " = ?",
                new String[] { groupid });

        for (int i = 0; i < itemList.size(); i++) {

            ContentValues instutionvalue = new ContentValues();

            // Code may be null; type and name are declared not null, so an item missing either
            // fails its own insert, which returns -1, and the loop goes on.
            instutionvalue.put(institutions_Code,
                    itemList.get(i).getCode());

            instutionvalue.put(institution_key_groupid, groupid);

            instutionvalue.put(institutions_key_type,
                    itemList.get(i).getType());

            instutionvalue
                    .put(institution_key, itemList.get(i).getName());

            db.insert(table_institution_or_key, null, instutionvalue);

        }
        index--;
    }

    // 根据groupid查询所有的的机构关键词

    public synchronized ArrayList<ItemEntity> queryInsOrKeyByGroupID(
            String groupid) {

        ArrayList<ItemEntity> instutionEntities = null;

        // Null only if the query gives no cursor; unknown group ids give an empty list.
        db = getReadableDatabase();

        cursor = db.query(table_institution_or_key, null,
                institution_key_groupid + "=?", new String[] { groupid }, null,
                null, null);

        ItemEntity instutionEntity = null;

        if (cursor != null) {

            instutionEntities = new ArrayList<ItemEntity>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                instutionEntity = new ItemEntity();

                // Positions 2, 3 and 4 are code, type and name; the autoincrement id at 0 and the
                // group id at 1 are not copied.
                instutionEntity.setCode(cursor.getString(2));

                instutionEntity.setType(cursor.getString(3));

                instutionEntity.setName(cursor.getString(4));

                instutionEntities.add(instutionEntity);

                cursor.moveToNext();
            }
        }
        index--;

        return instutionEntities;
    }

    // 删除对应groupid所在的所有的机构关键词

    public synchronized boolean deleteInsOrKeyByGroupId(String groupid) {

        db = getWritableDatabase();

        int rowid;

        // Returns true when at least one item row was removed.
        rowid = db.delete(table_institution_or_key, institution_key_groupid
                + "=?", new String[] { groupid });

        index--;

        if (rowid > 0)

            return true;

        return false;
    }

    // 删除对应group_id的组

    public synchronized boolean deleteGroup(String groupid, String useraccount) {

        db = getWritableDatabase();

        int rowid;

        // Removes only the group row; its items stay until deleteInsOrKeyByGroupId is called with
        // the same id.
        rowid = db.delete(table_monitor_Optional_grouptitle,
                Optional_grouptitle_id + "=? and " + USER_ACCOUNT + "=?",
                new String[] { groupid, useraccount });

        index--;

        if (rowid > 0) {

            return true;
        } else {

            return false;
        }

    }

    // 根据组的类型，来删除某个用户所对应的所有的组。

    public synchronized boolean deleteGroupsByType(String useraccount,
                                                   String group_type) {

        // Returns false before opening, so the counter is not raised.
        if (useraccount == null) {

            return false;
        }

        db = getWritableDatabase();

        // Read before the delete because the group ids are needed afterwards to remove each
        // group's items.
        ArrayList<OptionalGroupEntity> groupList = queryGroupByGroupType(useraccount, group_type);

        int rowid;

        rowid = db.delete(table_monitor_Optional_grouptitle, Optional_groupType
                + "=? and " + USER_ACCOUNT + "=?", new String[] { group_type,
                useraccount });

        // Each call reopens and closes the shared cursor, which is harmless since groupList is
        // already built. The returned flag reports only whether group rows were deleted.
        for (int i = 0; i < groupList.size(); i++) {

            deleteInsOrKeyByGroupId(groupList.get(i).getGroupId());
        }
        index--;

        if (rowid > 0) {

            return true;
        } else {

            return false;
        }
    }

    // COMMON

    private static final String NEWS_NEWSTYPE = "newstype";

    private static final String NEWS_TYPE = "news_type";

    private static final String NEWS_ID = "news_id";

    private static final String NEWS_TABTYPE = "tabtype";

    private static final String NEWS_PAGERTYPE = "pagertype";

    /**
     * Cache table positions: 0 pagertype, 1 newstype (nullable), 2 tabtype, 3 news_id, 4
     * news_type, 5 news_bean; readers fetch the bean with getBlob(5).
     */
    private static final String NEWS_BEAN = "news_bean";

    // 新闻列表缓存

    public static final String CreateNewsCache_table = "create table table_news_cache ("
            + NEWS_PAGERTYPE
            + " text not null,"
            + NEWS_NEWSTYPE
            + " text,"
            + NEWS_TABTYPE
            + " text not null,"
            + NEWS_ID
            + " text not null,"
            + NEWS_TYPE
            + " text not null,"
            + NEWS_BEAN
            + " text not null,"
            + USER_ACCOUNT + " text not null);";

    // 插入新闻

    public synchronized void insertNewsForNewsFlash(String pageType,
                                                    String tabType,
                                                    String useraccount,
                                                    ArrayList<NewsFlashEntity> entities) {

        // Replaces the account's rows for one page and tab, whatever their newstype, and stores
        // each entity with newstype left null.
        db = getWritableDatabase();

        db.delete(table_newscache, USER_ACCOUNT + "=?  and " + NEWS_PAGERTYPE
                + "=? and " + NEWS_TABTYPE + "=?", new String[] { useraccount,
                pageType, tabType });

        // With no entities the delete still stands, so an empty result clears the cached list.
        if (entities == null || entities.size() == 0) {

            index--;

            return;
        }

        for (int i = 0; i < entities.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(NEWS_PAGERTYPE, pageType);

            cv.put(NEWS_TABTYPE, tabType);

            cv.put(NEWS_ID, entities.get(i).getId());

            cv.put(NEWS_TYPE, entities.get(i).getType());

            // Id and type sit in their own columns so updateNewsCollectedStatus and
            // updateSingleNewsToCache can find the row without deserializing.
            cv.put(NEWS_BEAN, Functions.serialize(entities.get(i)));

            cv.put(USER_ACCOUNT, useraccount);

            db.insert(table_newscache, null, cv);
        }
        index--;

    }

    public synchronized void insertNewsForMonitor(String pagertype,
                                                  String newstype, String tabtype, String useraccount,
                                                  ArrayList<MonitorNewsEntity> entities) {

        // The replacement key includes newstype, so monitor lists of different news types on the
        // same page and tab coexist.
        db = getWritableDatabase();

        // Rows from insertNewsForNewsFlash hold a null newstype and never satisfy newstype=?, so
        // this delete leaves them in place.
        db.delete(table_newscache, USER_ACCOUNT + "=?  and " + NEWS_PAGERTYPE
                        + "=? and " + NEWS_NEWSTYPE + "=? and " + NEWS_TABTYPE + "=?",
                new String[] { useraccount, pagertype, newstype, tabtype });

        if (entities == null || entities.size() == 0) {

            index--;

            return;
        }

        for (int i = 0; i < entities.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(NEWS_PAGERTYPE, pagertype);

            cv.put(NEWS_NEWSTYPE, newstype);

            cv.put(NEWS_TABTYPE, tabtype);

            cv.put(NEWS_ID, entities.get(i).getId());

            cv.put(NEWS_TYPE, entities.get(i).getType());

            cv.put(NEWS_BEAN, Functions.serialize(entities.get(i)));

            cv.put(USER_ACCOUNT, useraccount);

            db.insert(table_newscache, null, cv);
        }
        index--;

    }

    // 删除newsflash缓存数据

    public synchronized void deleteDataToCacheForNewsFlash(String pageType,
                                                           String useraccount) {
        // Removes every tab and news type cached for the page under this account.
        db = getWritableDatabase();

        db.delete(table_newscache, USER_ACCOUNT + "=?  and " + NEWS_PAGERTYPE
                + "=? ", new String[] { useraccount, pageType });

        index--;
    }

    // 删除一个缓存数据表

    public synchronized void deleteNewsToCacheForMonitor(String pageType,
                                                         String tabType, String useraccount) {
        // Drops one page and tab for the account across all news types, rows from
        // insertNewsForNewsFlash included.
        db = getWritableDatabase();

        db.delete(table_newscache, NEWS_PAGERTYPE + "=?  and " + NEWS_TABTYPE
                        + "=? and " + USER_ACCOUNT + "=?",
                new String[] { pageType, tabType, useraccount });

        index--;
    }

    // 删除monite缓存数据

    public synchronized void deleteNewsToCacheForMonitor(String pagertype,
                                                         String newstype, String tabtype, String useraccount) {
        // Narrowest delete: the same four keys insertNewsForMonitor replaces by.
        db = getWritableDatabase();

        db
                .delete(table_newscache, USER_ACCOUNT + "=?  and "
                                + NEWS_PAGERTYPE + "=? and " + NEWS_NEWSTYPE + "=? and "
                                + NEWS_TABTYPE + "=?",
                        new String[] { useraccount, pagertype, newstype, tabtype });

        index--;
    }

    // 删除monite缓存数据

    public synchronized void deleteNewsToCacheForMonitor(String pageType,
                                                         String useraccount) {
        // Same filter as deleteDataToCacheForNewsFlash and clearNewsCacheByUserAccount.
        db = getWritableDatabase();

        db.delete(table_newscache, USER_ACCOUNT + "=?  and " + NEWS_PAGERTYPE
                + "=? ", new String[] { useraccount, pageType });

        index--;
    }

    // clear all cache by user_account

    public synchronized void clearNewsCacheByUserAccount(String useraccount,
                                                         String pagerType) {

        // Clears only the given pager type for the account, not all of its cache rows.
        db = getWritableDatabase();

        db.delete(table_newscache, NEWS_PAGERTYPE + "=?  and " + USER_ACCOUNT
                + "=?", new String[] { pagerType, useraccount });

        index--;
    }

    // 查询某个缓存数据表的缓存

    public synchronized ArrayList<NewsFlashEntity> queryNewsFromCacheForNewsFlash(
            String pageType, String tabType, String useraccount) {

        ArrayList<NewsFlashEntity> newsEntities = null;

        // Returns before opening, so the counter is untouched.
        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        // Filters on page, tab and account but not newstype, so rows of any news type on that page
        // and tab come back.
        cursor = db.query(table_newscache, null, NEWS_PAGERTYPE + "=? and "
                        + NEWS_TABTYPE + "=? and " + USER_ACCOUNT + "=?",
                new String[] { pageType, tabType, useraccount }, null, null,
                null);

        if (cursor != null) {

            newsEntities = new ArrayList<NewsFlashEntity>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                // Rows whose bean deserializes to null are skipped, so the list can be shorter
                // than the match count.
                NewsFlashEntity entity = (NewsFlashEntity) Functions.deserialize(cursor.getBlob(5));

                if (entity != null) {

                    newsEntities.add(entity);
                }

                cursor.moveToNext();
            }
        }

        index--;

        return newsEntities;
    }

    public synchronized ArrayList<MonitorNewsEntity> queryNewsFromCacheForMonitor(
            String pagertype, String newstype, String tabtype,
            String useraccount) {

        ArrayList<MonitorNewsEntity> newsEntities = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        // All four keys must match, mirroring the replacement key of insertNewsForMonitor.
        cursor = db.query(table_newscache, null, NEWS_PAGERTYPE + "=? and "
                        + NEWS_NEWSTYPE + "=? and " + NEWS_TABTYPE + "=? and "
                        + USER_ACCOUNT + "=?",
                new String[] { pagertype, newstype, tabtype, useraccount },
                null, null, null);

        if (cursor != null) {

            newsEntities = new ArrayList<MonitorNewsEntity>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                MonitorNewsEntity entity = (MonitorNewsEntity) Functions.deserialize(cursor.getBlob(5));

                if (entity != null) {

                    newsEntities.add(entity);
                }

                cursor.moveToNext();
            }
        }
        index--;
        return newsEntities;
    }

    // 更新单条新闻的collected状态

    public synchronized void updateNewsCollectedStatus(String newsid,
                                                       String newstype, String pagertype, String bean, String useraccount) {

        // This open also sets the db that updateSingleNewsToCache writes through.
        db = getWritableDatabase();

        ArrayList<MonitorNewsEntity> monitorlist = null;

        ArrayList<NewsFlashEntity> subjectlist = null;

        // pagertype only selects the bean class: the query below matches news id, type and account
        // on any page, and values other than the four listed change nothing.
        if (pagertype.equals("monitor")
                || pagertype.equals("market")
                || pagertype.equals("subject")) {

            cursor = db.query(table_newscache, null, NEWS_ID + "=? and "
                            + NEWS_TYPE + "=? and " + USER_ACCOUNT + "=?",
                    new String[] { newsid, newstype, useraccount }, null, null,
                    null);

            if (cursor != null) {

                monitorlist = new ArrayList<MonitorNewsEntity>();

                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {

                    MonitorNewsEntity entity = (MonitorNewsEntity) Functions.deserialize(cursor.getBlob(5));

                    if (entity != null) {

                        monitorlist.add(entity);
                    }

                    cursor.moveToNext();
                }
            }

            if (monitorlist == null) {

                return;
            }

            for (int i = 0; i < monitorlist.size(); i++) {

                // Entities are updated from the list, not the cursor, so the cursor is no longer
                // needed here. With the same id cached on two pages, each pass rewrites both rows
                // and the bean from the last pass is what stays.
                monitorlist.get(i).setCollection(bean);

                updateSingleNewsToCache(newsid, newstype, monitorlist.get(i));
            }
        }

        else if (pagertype.equals("newsflash")) {

            cursor = db.query(table_newscache, null, NEWS_ID + "=? and "
                            + NEWS_TYPE + "=? and " + USER_ACCOUNT + "=?",
                    new String[] { newsid, newstype, useraccount }, null, null,
                    null);
            if (cursor != null) {

                subjectlist = new ArrayList<NewsFlashEntity>();

                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {

                    NewsFlashEntity entity = (NewsFlashEntity) Functions.deserialize(cursor.getBlob(5));

                    if (entity != null) {

                        subjectlist.add(entity);
                    }

                    cursor.moveToNext();
                }
            }

            if (subjectlist == null) {

                return;
            }

            for (int i = 0; i < subjectlist.size(); i++) {

                // Same write-back as the monitor branch, with NewsFlashEntity beans.
                subjectlist.get(i).setCollection(bean);

                updateSingleNewsToCache(newsid, newstype,
                        subjectlist.get(i));
            }

        }

        index--;
    }

    // 更新缓存中单条新闻

    public synchronized void updateSingleNewsToCache(String news_id,
                                                     String news_type, Object entity) {

        // Leaves the counter as it is.
        ContentValues cv = new ContentValues();

        if (entity != null) {

            cv.put(NEWS_BEAN, Functions.serialize(entity));
        }

        // The filter has no account column, so matching rows of every account receive this bean.
        db.update(table_newscache, cv, NEWS_ID + "=? and " + NEWS_TYPE
                + "=?", new String[] { news_id, news_type });

    }

    // 热点新闻

    private static final String HOTNEWS_BEAN = "news_bean";

    private static final String HOTNEWS_ID = "news_id";

    private static final String HOTNEWS_TYPE = "news_type";

    private static final String HOTNEWS_PAGERTYPE = "pagertype";

    /**
     * Positions: 0 pagertype, 1 news_id, 2 news_type, 3 news_bean, 4 useraccount; the reader takes
     * the bean at 3. HOTNEWS_PAGERTYPE and NEWS_PAGERTYPE hold the same column name, so the
     * methods below can use either.
     */
    public static final String CreateHotNews_table = "create table table_hot_news ("
            + HOTNEWS_PAGERTYPE
            + " text not null,"
            + HOTNEWS_ID
            + " text not null,"
            + HOTNEWS_TYPE
            + " text not null,"
            + HOTNEWS_BEAN
            + " text not null,"
            + USER_ACCOUNT + " text not null);";

    // 插入热点新闻

    public synchronized void insertHotNewsForNewsFlash(String pagerType,
                                                       String useraccount,
                                                       ArrayList<NewsFlashEntity> entities) {

        // Replaces the account's hot news for one pager type; an empty or null list leaves it
        // cleared.
        db = getWritableDatabase();

        db.delete(table_hot_news, USER_ACCOUNT + "=?  and " + NEWS_PAGERTYPE
                + "=?", new String[] { useraccount, pagerType });

        if (entities == null || entities.size() == 0) {

            index--;

            return;
        }

        for (int i = 0; i < entities.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(NEWS_PAGERTYPE, pagerType);

            cv.put(HOTNEWS_ID, entities.get(i).getId());

            cv.put(HOTNEWS_TYPE, entities.get(i).getType());

            // The bean is stored whole; updateHotStatus swaps it without touching the key columns.
            cv.put(HOTNEWS_BEAN, Functions.serialize(entities.get(i)));

            cv.put(USER_ACCOUNT, useraccount);

            db.insert(table_hot_news, null, cv);
        }
        index--;
    }

    // 查询热点新闻

    public synchronized ArrayList<NewsFlashEntity> queryHotNewsForNewsFlash(
            String pagerType, String useraccount) {

        ArrayList<NewsFlashEntity> newsEntities = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        cursor = db.query(table_hot_news, null, NEWS_PAGERTYPE + "=? and "
                + USER_ACCOUNT + "=?", new String[] { pagerType, useraccount },
                null, null, null);

        if (cursor != null) {

            newsEntities = new ArrayList<NewsFlashEntity>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                NewsFlashEntity entity = (NewsFlashEntity) Functions.deserialize(cursor.getBlob(3));

                if (entity != null) {

                    newsEntities.add(entity);
                }

                cursor.moveToNext();
            }
        }
        index--;

        return newsEntities;
    }

    // 更新热点新闻

    public synchronized void updateHotStatus(String type, String newsid,
                                             String newstype, String useraccount,
                                             NewsFlashEntity data) {

        // type is compared with the pagertype column, so only the copy on that page is rewritten.
        db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(HOTNEWS_BEAN, Functions.serialize(data));

        db.update(table_hot_news, cv, NEWS_PAGERTYPE + "=?  and "
                + HOTNEWS_ID + "=? and " + HOTNEWS_TYPE + "=? and "
                + USER_ACCOUNT + "=?", new String[] { type, newsid, newstype,
                useraccount });

        index--;
    }

    // 删除热点新闻

    public synchronized void deleteHotNews(String type, String newsid,
                                           String newstype, String useraccount) {
        // Removes one hot item on one page for the account.
        db = getWritableDatabase();

        db.delete(table_hot_news, NEWS_PAGERTYPE + "=?  and " + HOTNEWS_ID
                        + "=? and " + HOTNEWS_TYPE + "=? and " + USER_ACCOUNT + "=?",
                new String[] { type, newsid, newstype, useraccount });
        index--;
    }

    public synchronized void deleteHotNews(String useraccount) {

        // Removes the account's hot news on all pages.
        db = getWritableDatabase();

        db.delete(table_hot_news, USER_ACCOUNT + "=?", new String[] { useraccount });

        index--;
    }

    // 市场频道列表

    private static final String CHANNEL_BEAN = "channel_bean";

    private static final String CHANNEL_ATTENT = "channel_attent";

    /**
     * Positions: 0 pagertype, 1 channel_bean, 2 channel_attent, 3 useraccount, the only nullable
     * one.
     */
    public static final String CreateMarketChannel_table = "create table table_market_channel ("
            + NEWS_PAGERTYPE
            + " text not null,"
            + CHANNEL_BEAN
            + " text not null,"
            + CHANNEL_ATTENT
            + " text not null,"
            + USER_ACCOUNT + " text);";

    // 插入并全覆盖

    public synchronized void insertAllChannels(ArrayList<ChannelBean> entities,
                                               String useraccount, String pagerType) {

        // Replaces the account's channels for one pager type; an empty or null list leaves none.
        db = getWritableDatabase();

        db.delete(table_marketChannel, USER_ACCOUNT + "=? and "
                + NEWS_PAGERTYPE + "=?", new String[] { useraccount, pagerType });

        if (entities == null || entities.size() == 0) {

            index--;

            return;
        }

        for (int i = 0; i < entities.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(NEWS_PAGERTYPE, pagerType);

            cv.put(CHANNEL_BEAN, Functions.serialize(entities.get(i)));

            // Stored as the string form of isAttented(), which the attended and unattended queries
            // compare with "true" and "false"; a boolean true becomes "true".
            cv.put(CHANNEL_ATTENT, entities.get(i).isAttented() + "");

            cv.put(USER_ACCOUNT, useraccount);

            db.insert(table_marketChannel, null, cv);
        }

        index--;
    }

    public synchronized ArrayList<ChannelBean> queryAllChannels(
            String useraccount, String pagerType) {

        ArrayList<ChannelBean> channelBeans = null;

        // Returns before opening, so nothing is counted.
        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        cursor = db.query(table_marketChannel, null, USER_ACCOUNT + "=? and "
                        + NEWS_PAGERTYPE + "=?", new String[] { useraccount, pagerType },
                null, null, null);

        if (cursor != null) {

            channelBeans = new ArrayList<ChannelBean>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                // There is no null check here, so a bean that fails to deserialize becomes a null
                // entry in the list.
                channelBeans.add((ChannelBean) Functions
                        .deserialize(cursor.getBlob(1)));

                cursor.moveToNext();
            }
        }
        index--;
        return channelBeans;
    }

    public synchronized ArrayList<ChannelBean> queryAttentedChannels(
            String useraccount, String pagertype) {

        ArrayList<ChannelBean> channelBeans = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        // Only rows stored with "true" match; queryUnAttentedChannels below is the same query with
        // "false".
        cursor = db.query(table_marketChannel, null, USER_ACCOUNT + "=? and "
                        + NEWS_PAGERTYPE + "=? and " + CHANNEL_ATTENT + "=?",
                new String[] { useraccount, pagertype, "true" }, null, null,
                null);

        if (cursor != null) {

            channelBeans = new ArrayList<ChannelBean>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                channelBeans.add((ChannelBean) Functions
                        .deserialize(cursor.getBlob(1)));

                cursor.moveToNext();
            }
        }

        index--;

        return channelBeans;
    }

    public synchronized ArrayList<ChannelBean> queryUnAttentedChannels(
            String useraccount, String pagertype) {

        ArrayList<ChannelBean> channelBeans = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        cursor = db.query(table_marketChannel, null, USER_ACCOUNT + "=? and "
                        + NEWS_PAGERTYPE + "=? and " + CHANNEL_ATTENT + "=?",
                new String[] { useraccount, pagertype, "false" }, null, null,
                null);

        if (cursor != null) {

            channelBeans = new ArrayList<ChannelBean>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                channelBeans.add((ChannelBean) Functions
                        .deserialize(cursor.getBlob(1)));

                cursor.moveToNext();
            }
        }

        index--;

        return channelBeans;
    }

    // 用户资讯类文章

    private static final String COMPANYNOTICE_NEWSTYPE = "newstype";

    private static final String COMPANYNOTICE_NEWSID = "newsid";

    private static final String COMPANYNOTICE_DATA = "data";

    private static final String COMPANYNOTICE_READSTATUS = "readstatus";

    /**
     * Positions: 0 useraccount, 1 newsid, 2 newstype, 3 data, 4 readstatus.
     */
    public static final String CreateCompanyNotice_table = "create table table_company_notice("
            + USER_ACCOUNT
            + " text not null,"
            + COMPANYNOTICE_NEWSID
            + " text not null,"
            + COMPANYNOTICE_NEWSTYPE
            + " text not null,"
            + COMPANYNOTICE_DATA
            + " text not null,"
            + COMPANYNOTICE_READSTATUS + " text not null);";

    /**
     * Declared after the create statement, which spells the same name literally.
     */
    public static final String table_cache_companynotices = "table_company_notice";

    public synchronized ArrayList<CompanyMessage> queryCompanyNotices(
            String useraccount) {

        ArrayList<CompanyMessage> companies = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        // No order is given, so rows come back in whatever order SQLite returns.
        cursor = db.query(table_cache_companynotices, null, USER_ACCOUNT
                        + "=?", new String[] { useraccount }, null, null, null);

        if (cursor != null) {

            companies = new ArrayList<CompanyMessage>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                CompanyMessage entity = (CompanyMessage) Functions
                        .deserialize(cursor.getBlob(3));

                if (entity != null) {

                    // Id and type from their columns override what the stored bean carried.
                    entity.setId(cursor.getString(1));

                    entity.setType(cursor.getString(2));

                    // Only "0" and "1" change the flag; any other value leaves the bean's own read
                    // status.
                    if (cursor.getString(4).equals("0")) {

                        entity.setReadstatus(false);
                    } else if (cursor.getString(4).equals("1")) {

                        entity.setReadstatus(true);
                    }

                    companies.add(entity);
                }
                cursor.moveToNext();
            }
        }
        index--;
        return companies;
    }

    // 全覆盖

    public synchronized void insertCompanyNotices(String useraccount,
                                                  ArrayList<CompanyMessage> companies) {

        // Replaces all notices of the account with the given list.
        db = getWritableDatabase();

        db.delete(table_cache_companynotices, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        for (int i = 0; i < companies.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(COMPANYNOTICE_NEWSTYPE, companies.get(i).getType());

            cv.put(COMPANYNOTICE_NEWSID, companies.get(i).getId());

            // Read status goes both into its own column, which countUnreadCompanyNotice filters
            // on, and inside the bean; when reading, the column wins.
            if (companies.get(i).isReadstatus()) {

                cv.put(COMPANYNOTICE_READSTATUS, "1");
            } else {

                cv.put(COMPANYNOTICE_READSTATUS, "0");
            }

            cv.put(COMPANYNOTICE_DATA, Functions.serialize(companies.get(i)));

            db.insert(table_cache_companynotices, null, cv);
        }

        index--;
    }

    public synchronized void deleteCompanyNotice(String useraccount,
                                                 ArrayList<CompanyMessage> companyMessages) {

        db = getWritableDatabase();

        // Each message is deleted by account, id and type; ids not stored are ignored.
        for (int i = 0; i < companyMessages.size(); i++) {

            String id = companyMessages.get(i).getId();

            String type = companyMessages.get(i).getType();

            db.delete(table_cache_companynotices, USER_ACCOUNT + "=? and "
                            + COMPANYNOTICE_NEWSID + "=? and " + COMPANYNOTICE_NEWSTYPE
                            + "=?", new String[] { useraccount, id, type });
        }

        index--;
    }

    public synchronized void deleteSingleCompanyNotice(String useraccount,
                                                       CompanyMessage companyMessage) {

        db = getWritableDatabase();

        String id = companyMessage.getId();

        String type = companyMessage.getType();

        db.delete(table_cache_companynotices, USER_ACCOUNT + "=? and "
                + COMPANYNOTICE_NEWSID + "=? and " + COMPANYNOTICE_NEWSTYPE
                + "=?", new String[] { useraccount, id, type });
        index--;
    }

    public synchronized void updateSingleCompanyNotice(String useraccount,
                                                       CompanyMessage companyMessage) {

        // Rewrites bean and read column of an existing row; nothing is added when the row is
        // missing.
        db = getWritableDatabase();

        String id = companyMessage.getId();

        String type = companyMessage.getType();

        ContentValues cv = new ContentValues();

        cv.put(COMPANYNOTICE_DATA, Functions.serialize(companyMessage));

        if (companyMessage.isReadstatus()) {

            cv.put(COMPANYNOTICE_READSTATUS, "1");
        } else {

            cv.put(COMPANYNOTICE_READSTATUS, "0");
        }

        db.update(table_cache_companynotices, cv, USER_ACCOUNT + "=? and "
                + COMPANYNOTICE_NEWSID + "=? and " + COMPANYNOTICE_NEWSTYPE
                + "=?", new String[] { useraccount, id, type });

        index--;
    }

    public synchronized void updateCompanyNotice(String useraccount,
                                                 ArrayList<CompanyMessage> companyMessages) {

        db = getWritableDatabase();

        // Same per-message update as updateSingleCompanyNotice, one statement per message without
        // a transaction.
        for (int i = 0; i < companyMessages.size(); i++) {

            String id = companyMessages.get(i).getId();

            String type = companyMessages.get(i).getType();

            ContentValues cv = new ContentValues();

            cv.put(COMPANYNOTICE_DATA, Functions.serialize(companyMessages.get(i)));

            if (companyMessages.get(i).isReadstatus()) {

                cv.put(COMPANYNOTICE_READSTATUS, "1");
            } else {

                cv.put(COMPANYNOTICE_READSTATUS, "0");
            }

            db.update(table_cache_companynotices, cv, USER_ACCOUNT + "=? and "
                    + COMPANYNOTICE_NEWSID + "=? and " + COMPANYNOTICE_NEWSTYPE
                    + "=?", new String[] { useraccount, id, type });
        }
        index--;
    }

    public synchronized int countUnreadCompanyNotice(String useraccount) {

        int count = 0;

        if (useraccount == null) {

            return 0;
        }

        db = getReadableDatabase();

        // Counts rows whose status column is "0".
        cursor = db.query(table_cache_companynotices, null, USER_ACCOUNT
                + "=? and " + COMPANYNOTICE_READSTATUS + "=?", new String[] {
                useraccount, "0" }, null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();

            // getCount doesn't depend on the position moveToFirst sets.
            count = cursor.getCount();
        }

        index--;

        return count;
    }

    // 系统消息缓存表字段

    private static final String SYSTEM_DATA = "data";

    private static final String SYSTEM_READSTATUS = "readstatus";

    /**
     * Positions: 0 useraccount, 1 data, 2 readstatus. There is no id column, so a single message
     * can't be targeted and read marking rewrites the whole set.
     */
    public static final String CreateSystem_table = "create table table_system("
            + USER_ACCOUNT
            + " text not null,"
            + SYSTEM_DATA
            + " text not null,"
            + SYSTEM_READSTATUS + " text not null);";

    public synchronized ArrayList<SystemMessage> querySystemDatas(
            String useraccount) {

        ArrayList<SystemMessage> systems = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        cursor = db.query(table_cache_system, null, USER_ACCOUNT + "=?",
                new String[] { useraccount }, null, null, null);

        if (cursor != null) {

            systems = new ArrayList<SystemMessage>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                SystemMessage entity = (SystemMessage) Functions
                        .deserialize(cursor.getBlob(1));

                if (entity != null) {

                    // Status at position 2 uses "0" for unread and "1" for read; other values
                    // leave the bean's flag.
                    if (cursor.getString(2).equals("0")) {

                        entity.setReadstatus(false);
                    } else if (cursor.getString(2).equals("1")) {

                        entity.setReadstatus(true);
                    }

                    systems.add(entity);
                }

                cursor.moveToNext();
            }
        }
        index--;
        return systems;
    }

    // 全覆盖

    public synchronized void insertSystemDatas(String useraccount,
                                               ArrayList<SystemMessage> systems) {

        // Replaces all of the account's system messages with the given list.
        db = getWritableDatabase();

        db.delete(table_cache_system, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        for (int i = 0; i < systems.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            if (systems.get(i).isReadstatus()) {

                cv.put(SYSTEM_READSTATUS, "1");
            } else {

                cv.put(SYSTEM_READSTATUS, "0");
            }

            cv.put(SYSTEM_DATA, Functions.serialize(systems.get(i)));

            db.insert(table_cache_system, null, cv);
        }
        index--;
    }

    /**
     * Marks every system message of the account read by reading them all, deleting them, then
     * inserting each back with status "1" and the bean flag set to match.
     */
    public synchronized void updateSystemStatus(String useraccount) {

        ArrayList<SystemMessage> systems = querySystemDatas(useraccount);

        // Reading must come first since nothing is left after the delete; the delete's open also
        // sets the db the inserts below use.
        deleteSystemDatas(useraccount);

        // No transaction wraps the delete and inserts, so a failure partway keeps only the rows
        // inserted so far.
        for (int i = 0; i < systems.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(SYSTEM_READSTATUS, "1");

            systems.get(i).setReadstatus(true);

            cv.put(SYSTEM_DATA, Functions.serialize(systems.get(i)));

            db.insert(table_cache_system, null, cv);
        }
        index--;
    }

    public synchronized void deleteSystemDatas(String useraccount) {

        db = getWritableDatabase();

        db.delete(table_cache_system, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        index--;
    }

    public synchronized int countUnreadSystemDatas(String useraccount) {

        int count = 0;

        if (useraccount == null) {

            return 0;
        }

        db = getReadableDatabase();

        // Counts the account's rows still marked "0".
        cursor = db.query(table_cache_system, null, USER_ACCOUNT + "=? and "
                + SYSTEM_READSTATUS + "=?",
                new String[] { useraccount, "0" }, null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();

            count = cursor.getCount();
        }

        index--;

        return count;
    }

    public static final String table_cache_feedbacks = "table_feedback";

    // feedback表字段

    private static final String FEEDBACK_TYPE = "type";

    private static final String FEEDBACK_CONTENT="content_text";

    private static final String FEEDBACK_CONTENT_TYPE="content_type";

    private static final String FEEDBACK_IMAGEURL="content_imageurl";

    private static final String FEEDBACK_IMAGE="content_image";

    private static final String FEEDBACK_READSTATUS = "readstatus";

    private static final String FEEDBACK_ISSENDSUCCESSFUL = "issend_successful";

    private static final String FEEDBACK_TIME = "time";

    /**
     * Positions: 0 type, 1 content_type, 2 content_text, 3 content_imageurl, 4 content_image, 5
     * useraccount, 6 time, 7 readstatus, 8 issend_successful.
     */
    public static final String CreateFeedBacks_table = "create table table_feedback ("
            + FEEDBACK_TYPE
            + " text not null,"
            + FEEDBACK_CONTENT_TYPE
            + " text,"
            + FEEDBACK_CONTENT+" text,"
            + FEEDBACK_IMAGEURL+" text,"
            + FEEDBACK_IMAGE+" text,"
            + USER_ACCOUNT
            + " text not null,"
            + FEEDBACK_TIME
            + " text not null,"
            + FEEDBACK_READSTATUS
            + " text not null,"
            + FEEDBACK_ISSENDSUCCESSFUL + " text not null);";

    // 表操作API

    public synchronized ArrayList<FeedBackMessage> queryFeedBackDatas(
            String useraccount) {

        ArrayList<FeedBackMessage> feedbacks = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        cursor = db.query(table_cache_feedbacks, null, USER_ACCOUNT + "=?",
                new String[] { useraccount }, null, null, null);

        if (cursor != null) {

            feedbacks = new ArrayList<FeedBackMessage>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                FeedBackMessage entity = new FeedBackMessage();

                entity.setType(cursor.getString(0));

                // Read back as an int at position 1 even though the column is declared text.
                entity.setContent_type(cursor.getInt(1));

                entity.setContent_text(cursor.getString(2));

                entity.setContent_imageurl(cursor.getString(3));

                entity.setContent_image(cursor.getBlob(4));

                // The raw time at 6 is kept and also passed to Functions.formatDateShort for the
                // displayed time.
                entity.setEtime(cursor.getString(6));

                entity.setShowTime(Functions.formatDateShort(cursor.getString(6)));

                // Read and send flags at 7 and 8 use "0" and "1"; other values leave the defaults
                // of the new FeedBackMessage.
                if (cursor.getString(7).equals("0")) {

                    entity.setReadstatus(false);
                } else if (cursor.getString(7).equals("1")) {

                    entity.setReadstatus(true);
                }

                if (cursor.getString(8).equals("0")) {

                    entity.setSendSuccessful(false);
                } else if (cursor.getString(8).equals("1")) {

                    entity.setSendSuccessful(true);
                }

                feedbacks.add(entity);

                cursor.moveToNext();
            }
        }
        index--;

        return feedbacks;
    }

    // isReset时全部覆盖

    public synchronized void insertFeedBackDatas(boolean isReset,
                                                 ArrayList<FeedBackMessage> loadentities, String useraccount) {

        // Without isReset rows are appended; the table has no key, so storing the same messages
        // twice shows them twice.
        db = getWritableDatabase();

        if (isReset) {

            db.delete(table_cache_feedbacks, USER_ACCOUNT + "=?",new String[] { useraccount });
        }

        for (int i = 0; i < loadentities.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(FEEDBACK_TYPE, loadentities.get(i).getType());

            cv.put(FEEDBACK_CONTENT_TYPE, loadentities.get(i).getContent_type());

            cv.put(FEEDBACK_CONTENT, loadentities.get(i).getContent_text());

            cv.put(FEEDBACK_IMAGEURL, loadentities.get(i).getContent_imageurl());

            cv.put(FEEDBACK_TIME, loadentities.get(i).getEtime());


            // The stream exists before the bitmap call, so if getContent_bitmap gives null or
            // compress throws, the catch prints the trace and an empty byte array is stored rather
            // than the insert failing.
            ByteArrayOutputStream baos = null;
            try {

            baos = new ByteArrayOutputStream();

            // Encoded as JPEG at quality 100, the highest the API accepts.
            loadentities.get(i).getContent_bitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);


            } catch (Exception e) {

            e.printStackTrace();
            }

            cv.put(FEEDBACK_IMAGE, baos.toByteArray());

            if (loadentities.get(i).isReadstatus()) {

                cv.put(FEEDBACK_READSTATUS, "1");
            } else {

                cv.put(FEEDBACK_READSTATUS, "0");
            }

            if (loadentities.get(i).isSendSuccessful()) {

                cv.put(FEEDBACK_ISSENDSUCCESSFUL, "1");
            } else {

                cv.put(FEEDBACK_ISSENDSUCCESSFUL, "0");
            }

            db.insert(table_cache_feedbacks, null, cv);
        }

        index--;
    }

    public synchronized void updateFeedbackStatus(String useraccount) {

        // Same read, delete, reinsert pattern as updateSystemStatus, keeping each row's own send
        // flag.
        ArrayList<FeedBackMessage> systems = queryFeedBackDatas(useraccount);

        deleteFeedBackDatas(useraccount);

        for (int i = 0; i < systems.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(FEEDBACK_TYPE, systems.get(i).getType());

            cv.put(FEEDBACK_CONTENT_TYPE, systems.get(i).getContent_type());

            cv.put(FEEDBACK_CONTENT, systems.get(i).getContent_text());

            cv.put(FEEDBACK_IMAGEURL, systems.get(i).getContent_imageurl());


            ByteArrayOutputStream baos = null;
            try {

            baos = new ByteArrayOutputStream();

            systems.get(i).getContent_bitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);


            } catch (Exception e) {

            e.printStackTrace();
            }

            cv.put(FEEDBACK_IMAGE, baos.toByteArray());


            cv.put(FEEDBACK_TIME, systems.get(i).getEtime());

            // Read status is forced to "1" whatever the bean says.
            cv.put(FEEDBACK_READSTATUS, "1");

            if (systems.get(i).isSendSuccessful()) {

                cv.put(FEEDBACK_ISSENDSUCCESSFUL, "1");
            } else {

                cv.put(FEEDBACK_ISSENDSUCCESSFUL, "0");
            }

            db.insert(table_cache_feedbacks, null, cv);
        }
        index--;
    }

    public synchronized void insertSingleFeedBackDatas(
            FeedBackMessage loadentitie, String useraccount) {

        // Appends one row without removing any earlier copy.
        db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(USER_ACCOUNT, useraccount);

        cv.put(FEEDBACK_TYPE, loadentitie.getType());

        cv.put(FEEDBACK_CONTENT_TYPE, loadentitie.getContent_type());

        cv.put(FEEDBACK_CONTENT, loadentitie.getContent_text());

        cv.put(FEEDBACK_IMAGEURL, loadentitie.getContent_imageurl());


        ByteArrayOutputStream baos = null;
        try {

            baos = new ByteArrayOutputStream();

            loadentitie.getContent_bitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);


        } catch (Exception e) {

            e.printStackTrace();
        }

        cv.put(FEEDBACK_IMAGE, baos.toByteArray());

        cv.put(FEEDBACK_TIME, loadentitie.getEtime());

        if (loadentitie.isReadstatus()) {

            cv.put(FEEDBACK_READSTATUS, "1");
        } else {

            cv.put(FEEDBACK_READSTATUS, "0");
        }

        if (loadentitie.isSendSuccessful()) {

            cv.put(FEEDBACK_ISSENDSUCCESSFUL, "1");
        } else {

            cv.put(FEEDBACK_ISSENDSUCCESSFUL, "0");
        }

        db.insert(table_cache_feedbacks, null, cv);

        index--;
    }

    public synchronized void deleteFeedBackDatas(String useraccount) {

        db = getWritableDatabase();

        db.delete(table_cache_feedbacks, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        index--;
    }

    public synchronized int countUnreadFeedback(String useraccount) {

        int count = 0;

        if (useraccount == null) {

            return 0;
        }

        db = getReadableDatabase();

        // Counts the account's rows with readstatus "0".
        cursor = db.query(table_cache_feedbacks, null, USER_ACCOUNT
                        + "=? and " + FEEDBACK_READSTATUS + "=?",
                new String[] { useraccount, "0" }, null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();

            count = cursor.getCount();
        }

        index--;

        return count;
    }

    //搜索

    // 历史搜索缓存表字段

    private static final String SEARCH_KEYWORD = "keyword";

    // 表建表语句

    public static final String CreateHistorySearch_table = "create table table_history_search ("
            + SEARCH_KEYWORD
            + " text not null,"
            + USER_ACCOUNT + " text not null);";

    // 每次重写

    public synchronized void insertSearches(String useraccount, ArrayList<String> keywords) {

        // Rewrites the history: deletes the account's rows, then stores at most the first ten
        // keywords; with 15 keywords, those at indices 0 to 9 are kept and the rest dropped.
        db = getWritableDatabase();

        db.delete(table_historySearch, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        int count = keywords.size();

        if (count > 10) {

            count = 10;
        }

        for (int i = 0; i < count; i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(SEARCH_KEYWORD, keywords.get(i));

            db.insert(table_historySearch, null, cv);
        }

        index--;
    }

    public synchronized ArrayList<String> querySearches(String useraccount) {

        ArrayList<String> keywords = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        // No order is given, so the keywords come back in whatever order SQLite returns.
        cursor = db.query(table_historySearch, null, USER_ACCOUNT + "=?",
                new String[] { useraccount }, null, null, null);

        if (cursor != null) {

            keywords = new ArrayList<String>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                keywords.add(cursor.getString(0));

                cursor.moveToNext();
            }

        }

        index--;

        return keywords;

    }

    public synchronized void deleteSearches(String useraccount) {

        db = getWritableDatabase();

        db.delete(table_historySearch, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        index--;
    }

    public synchronized void deleteSearch(String useraccount, String keyword) {

        db = getWritableDatabase();

        // Removes every row of the account with this keyword, duplicates included.
        db.delete(table_historySearch, USER_ACCOUNT + "=? and "
                + SEARCH_KEYWORD + "=?", new String[] { useraccount, keyword });

        index--;
    }

    // 设置

    // 字段

    private static final String SETTING_PAGER = "pager";

    private static final String SETTING_ID = "id";

    /**
     * Positions: 0 useraccount, 1 pager, 2 id (nullable), 3 data; the whole filter list lives
     * serialized at 3.
     */
    private static final String SETTING_DATA = "data";

    // 表建表语句

    public static final String Create_setting_table = "create table table_setting ("
            + USER_ACCOUNT
            + " text not null,"
            + SETTING_PAGER
            + " text not null,"
            + SETTING_ID
            + " text,"
            + SETTING_DATA + " text not null);";

    public synchronized void insertFilterSetting(String useraccount, String pagertype,
                                    String id, ArrayList<FilterRootEntity> datas) {

        // Returns before opening when account or list is null.
        if (useraccount == null || datas == null) {

            return;
        }

        db = getWritableDatabase();

        // One row per (account, pager, id): the old row is deleted, then the full list is stored
        // as one value.
        db.delete(table_setting, USER_ACCOUNT + "=? and " + SETTING_PAGER
                        + "=? and " + SETTING_ID + "=? ", new String[] {
                        useraccount, pagertype, id });

        ContentValues cv = new ContentValues();

        cv.put(USER_ACCOUNT, useraccount);

        cv.put(SETTING_PAGER, pagertype);

        cv.put(SETTING_ID, id);

        cv.put(SETTING_DATA, Functions.serialize(datas));

        db.insert(table_setting, null, cv);

        index--;

    }

    public synchronized ArrayList<FilterRootEntity> queryFilterSetting(String useraccount,
                                                          String pagertype, String id) {

        ArrayList<FilterRootEntity> datas = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        // A null or empty id widens the match to every id under the pager.
        if (id == null || id.equals("")) {

            cursor = db.query(table_setting, null, USER_ACCOUNT + "=? and "
                    + SETTING_PAGER + "=?", new String[] { useraccount,
                    pagertype }, null, null, null);
        } else {

            cursor = db.query(table_setting, null, USER_ACCOUNT + "=? and "
                            + SETTING_PAGER + "=? and " + SETTING_ID + "=?",
                    new String[] { useraccount, pagertype, id }, null, null,
                    null);
        }

        if (cursor != null) {

            cursor.moveToFirst();

            // Each row overwrites datas, so with several matches the list from the last row
            // returned wins; no match leaves null.
            for (int i = 0; i < cursor.getCount(); i++) {

                datas = (ArrayList<FilterRootEntity>) Functions.deserialize(cursor.getBlob(3));

                cursor.moveToNext();
            }
        }

        index--;

        return datas;

    }

    public synchronized void deleteFilterSettingById(String useraccount, String pagertype,
                                        String id) {

        if (useraccount == null) {

            return;
        }

        db = getWritableDatabase();

        // Removes only the row for this id.
        db.delete(table_setting, USER_ACCOUNT + "=? and " + SETTING_PAGER
                + "=? and " + SETTING_ID + "=? ", new String[] { useraccount,
                pagertype, id });

        index--;
    }

    // 推送方案表

    // 字段

    private static final String PUSH_PLAN_ID = "planid";

    private static final String PUSH_PLAN_DATA = "data";

    /**
     * Positions: 0 useraccount, 1 planid, 2 data; the group readers also read the bean at 2.
     */
    public static final String CreatePushPlan_table = "create table "
            + table_cache_push_plan + "(" + USER_ACCOUNT + " text not null,"
            + PUSH_PLAN_ID + " text not null," + PUSH_PLAN_DATA
            + " text not null);";

    public synchronized void insertPushPlan(String useraccount,
                                            ArrayList<PushPlanEntity> pushPlanEntities) {

        db = getWritableDatabase();

        // Replaces all of the account's plans with the given list.
        db.delete(table_cache_push_plan, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        for (int i = 0; i < pushPlanEntities.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(USER_ACCOUNT, useraccount);

            cv.put(PUSH_PLAN_ID, pushPlanEntities.get(i).getPlanid());

            cv.put(PUSH_PLAN_DATA, Functions.serialize(pushPlanEntities.get(i)));

            db.insert(table_cache_push_plan, null, cv);
        }
        index--;
    }

    public synchronized void insertPushPlan(String useraccount,
                                            PushPlanEntity pushPlanEntity) {

        db = getWritableDatabase();

        String planid = pushPlanEntity.getPlanid();

        // A plan without id is not stored.
        if (planid == null) {

            return;
        }

        // Replaces just this plan's row; other plans stay.
        db.delete(table_cache_push_plan, USER_ACCOUNT + "=? and "
                + PUSH_PLAN_ID + "=?", new String[] { useraccount, planid });

        ContentValues cv = new ContentValues();

        cv.put(USER_ACCOUNT, useraccount);

        cv.put(PUSH_PLAN_ID, pushPlanEntity.getPlanid());

        cv.put(PUSH_PLAN_DATA, Functions.serialize(pushPlanEntity));

        db.insert(table_cache_push_plan, null, cv);

        index--;
    }

    public synchronized ArrayList<PushPlanEntity> queryPushPlan(
            String useraccount) {

        ArrayList<PushPlanEntity> pushPlanEntities = null;

        if (useraccount == null) {

            return null;
        }

        db = getReadableDatabase();

        cursor = db.query(table_cache_push_plan, null, USER_ACCOUNT + "=?",
                new String[] { useraccount }, null, null, null);

        if (cursor != null) {

            pushPlanEntities = new ArrayList<PushPlanEntity>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                PushPlanEntity pushplan = (PushPlanEntity) Functions
                        .deserialize(cursor.getBlob(2));

                // Beans that deserialize to null are skipped.
                if (pushplan != null) {

                    pushPlanEntities.add(pushplan);
                }

                cursor.moveToNext();
            }
        }
        index--;

        return pushPlanEntities;
    }

    public synchronized void updatePushPlanName(String useraccount, String planid,
                                   String planname) {

        if (useraccount == null) {

            return;
        }

        db = getReadableDatabase();

        // The plan name lives only inside the bean, so the method reads the bean, changes the name
        // and writes it back.
        cursor = db.query(table_cache_push_plan, null, USER_ACCOUNT + "=? and "
                + PUSH_PLAN_ID + "=?", new String[] { useraccount, planid },
                null, null, null);

        ContentValues cv;

        PushPlanEntity pushPlanEntity = null;

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            // With several rows for one plan id, the last bean read is the one changed and written
            // to all of them.
            for (int i = 0; i < cursor.getCount(); i++) {

                pushPlanEntity = (PushPlanEntity) Functions.deserialize(cursor.getBlob(2));

                cursor.moveToNext();
            }

            pushPlanEntity.setPlanname(planname);

            cv = new ContentValues();

            cv.put(PUSH_PLAN_DATA, Functions.serialize(pushPlanEntity));

            db.update(table_cache_push_plan, cv, USER_ACCOUNT + "=? and "
                    + PUSH_PLAN_ID + "=?", new String[] { useraccount, planid });

        }

        index--;

    }

    /**
     * 更新推送方案开关状态
     *
     * @param useraccount
     * @param planName
     * @param status
     */
    public synchronized void updatePushPlanStatus(String useraccount, String planName,
                                     String status) {

        if (useraccount == null) {

            return;
        }

        // The planName argument is compared with the planid column.
        db = getReadableDatabase();

        cursor = db.query(table_cache_push_plan, null, USER_ACCOUNT + "=? and "
                + PUSH_PLAN_ID + "=?", new String[] { useraccount, planName },
                null, null, null);

        ContentValues cv;

        PushPlanEntity pushPlanEntity = null;

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                pushPlanEntity = (PushPlanEntity) Functions.deserialize(cursor.getBlob(2));

                cursor.moveToNext();
            }

            // Only the value given to setOnlyimportant changes; the rest mirrors
            // updatePushPlanName.
            pushPlanEntity.setOnlyimportant(status);

            cv = new ContentValues();

            cv.put(PUSH_PLAN_DATA, Functions.serialize(pushPlanEntity));

            db.update(table_cache_push_plan, cv, USER_ACCOUNT + "=? and "
                    + PUSH_PLAN_ID + "=?", new String[] { useraccount, planName });

        }

        index--;

    }

    public synchronized void deleteSinglePushPlan(String useraccount,
                                                  PushPlanEntity pushPlanEntity) {
        // Deletes by account and the bean's plan id.
        db = getWritableDatabase();

        String planid = pushPlanEntity.getPlanid();

        db.delete(table_cache_push_plan, USER_ACCOUNT + "=? and "
                + PUSH_PLAN_ID + "=?", new String[] { useraccount, planid });

        index--;
    }

    // 收藏表新闻

    // 字段

    private static final String COLLECION_ID = "id";

    private static final String COLLECTION_TYPE = "type";

    // 表建表语句

    public static final String CreateCollection_table = "create table table_news_collection("
            + USER_ACCOUNT
            + " text not null,"
            + COLLECION_ID
            + " text not null,"
            + COLLECTION_TYPE
            + " text not null,"
            + "PRIMARY KEY(" + COLLECION_ID + "," + COLLECTION_TYPE + ","
            + USER_ACCOUNT + ")" + ");";

    /**
     * The composite primary key on (id, type, account) makes a repeated insert fail;
     * SQLiteDatabase.insert returns -1 instead of throwing, so one row remains.
     */
    public synchronized void insertCollectedNews(String newsid,
                                                 String newstype, String useraccount) {

        db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(USER_ACCOUNT, useraccount);

        cv.put(COLLECION_ID, newsid);

        cv.put(COLLECTION_TYPE, newstype);

        db.insert(table_cache_collection, null, cv);

        index--;

    }

    public synchronized void deleteCollectedNews(String newsid,
                                                 String newstype, String useraccount) {

        db = getWritableDatabase();

        // Removing a triple that isn't stored changes nothing.
        db.delete(table_cache_collection, USER_ACCOUNT + "=? and "
                        + COLLECION_ID + "=? and " + COLLECTION_TYPE + "=?",
                new String[] { useraccount, newsid, newstype });

        index--;

    }

    public synchronized boolean isExistNewsInCollections(String newsid,
                                                         String newstype, String useraccount) {

        db = getWritableDatabase();

        // True when this exact (account, id, type) triple is stored.
        cursor = db.query(table_cache_collection, null, USER_ACCOUNT + "=? and "
                        + COLLECION_ID + "=? and " + COLLECTION_TYPE + "=?",
                new String[] { useraccount, newsid, newstype }, null, null,
                null);

        boolean is;

        if (cursor != null && cursor.getCount() > 0) {

            is = true;
        } else {

            is = false;
        }

        index--;

        return is;
    }

    // 广告----------------------

    public static final String ADVERTISEMENT_ID = "advertisement_id";

    public static final String ADVERTISEMENT_TYPE = "advertisement_type";

    public static final String ADVERTISEMENT_PRIORITY = "advertisement_priority";

    public static final String ADVERTISEMENT_PICTURE = "advertisement_picture";

    public static final String ADVERTISEMENT_LINKURL = "advertisement_linkurl";

    public static final String ADVERTISEMENT_DURATION = "advertisement_duration";

    public static final String ADVERTISEMENT_BEGIN_TIME = "advertisement_begintime";

    public static final String ADVERTISEMENT_END_TIME = "advertisement_endtime";

    public static final String ADVERTISEMENT_NEED_AD_TIP = "advertisement_needtip";

    public static final String ADVERTISEMENT_LAUNCH_TYPE = "advertisement_launchtype";

    /**
     * Positions: 0 id, 1 type, 2 priority, 3 picture, 4 linkurl, 5 duration, 6 begintime, 7
     * endtime, 8 needtip, 9 launchtype, 10 useraccount; the primary key is (id, useraccount).
     */
    public static final String CreateAdvertisement_table = "create table "
            + table_cache_advertisement + "("
            + ADVERTISEMENT_ID
            + " text not null,"
            + ADVERTISEMENT_TYPE
            + " text,"
            + ADVERTISEMENT_PRIORITY
            + " Integer,"
            + ADVERTISEMENT_PICTURE
            + " text,"
            + ADVERTISEMENT_LINKURL
            + " text,"
            + ADVERTISEMENT_DURATION
            + " Integer,"
            + ADVERTISEMENT_BEGIN_TIME
            + " text,"
            + ADVERTISEMENT_END_TIME
            + " text,"
            + ADVERTISEMENT_NEED_AD_TIP
            + " text,"
            + ADVERTISEMENT_LAUNCH_TYPE
            + " Integer,"
            + USER_ACCOUNT
            + " text not null,"
            + "PRIMARY KEY("
            + ADVERTISEMENT_ID
            + ", "
            + USER_ACCOUNT
            + ")" + ")";

    // 全覆盖

    public synchronized void insertAdMessages(String useraccount,
                                              ArrayList<AdMessageBean> adMessageBeans) {

        db = getWritableDatabase();

        // Replaces all ads of the account; an empty or null list leaves none.
        db.delete(table_cache_advertisement, USER_ACCOUNT + "=?",
                new String[] { useraccount });

        if (adMessageBeans == null || adMessageBeans.size() == 0) {

            index--;

            return;
        }

        for (int i = 0; i < adMessageBeans.size(); i++) {

            ContentValues cv = new ContentValues();

            cv.put(ADVERTISEMENT_ID, adMessageBeans.get(i).getId());

            cv.put(ADVERTISEMENT_TYPE, adMessageBeans.get(i).getType());

            cv.put(ADVERTISEMENT_PRIORITY, adMessageBeans.get(i).getPriority());

            cv.put(ADVERTISEMENT_PICTURE, adMessageBeans.get(i).getPicture());

            cv.put(ADVERTISEMENT_LINKURL, adMessageBeans.get(i).getLinkurl());

            cv
                    .put(ADVERTISEMENT_DURATION, adMessageBeans.get(i)
                            .getDuration());

            cv.put(ADVERTISEMENT_BEGIN_TIME, adMessageBeans.get(i)
                    .getBeginTime());

            cv.put(ADVERTISEMENT_END_TIME, adMessageBeans.get(i).getEndTime());

            // The reader expects this column to read back as "0" or "1".
            cv.put(ADVERTISEMENT_NEED_AD_TIP, adMessageBeans.get(i)
                    .isNeedAdsTip());

            cv.put(ADVERTISEMENT_LAUNCH_TYPE, adMessageBeans.get(i)
                    .getAdsLaunchType());

            cv.put(USER_ACCOUNT, useraccount);

            db.insert(table_cache_advertisement, null, cv);
        }
        index--;
    }

    public synchronized ArrayList<AdMessageBean> queryAllAdMessageByUser(
            String useraccount) {

        ArrayList<AdMessageBean> adMessageBeans = null;

        db = getReadableDatabase();

        // Positions 0 to 9 are copied into the bean; the account at 10 is not.
        cursor = db.query(table_cache_advertisement, null,
                USER_ACCOUNT + "=?", new String[] { useraccount }, null, null,
                null);

        if (cursor != null) {

            adMessageBeans = new ArrayList<AdMessageBean>();

            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {

                AdMessageBean entity = new AdMessageBean();

                entity.setId(cursor.getString(0));

                entity.setType(cursor.getString(1));

                entity.setPriority(cursor.getInt(2));

                entity.setPicture(cursor.getString(3));

                entity.setLinkurl(cursor.getString(4));

                entity.setDuration(cursor.getInt(5));

                entity.setBeginTime(cursor.getString(6));

                entity.setEndTime(cursor.getString(7));

                // Any value other than "0" or "1" leaves the bean's default tip flag.
                if (cursor.getString(8).equals("0")) {

                    entity.setNeedAdsTip(false);
                } else if (cursor.getString(8).equals("1")) {

                    entity.setNeedAdsTip(true);
                }

                entity.setAdsLaunchType(cursor.getInt(9));

                adMessageBeans.add(entity);

                cursor.moveToNext();
            }
        }
        index--;
        return adMessageBeans;
    }

    // 关于机构或关键词表

    public static final String table_institution_or_key = "table_institution_or_key";

    // 表字段

    public static final String institution_key_id = "institution_key_id";

    public static final String institution_key_groupid = "institution_key_groupid";

    public static final String institution_key = "institution_key";

    public static final String institutions_Code = "institutions_code";

    /**
     * Positions: 0 autoincrement id, 1 group id, 2 code, 3 type, 4 key; rows link to groups by
     * group id only.
     */
    public static final String institutions_key_type = "type";

    // 创建关于机构或关键词的表

    public static final String CteateInstitutionOrKey_Table = "create table "
            + table_institution_or_key + " ("
            + institution_key_id
            + " integer primary key autoincrement, "
            + institution_key_groupid + " text not null," + institutions_Code
            + " text," + institutions_key_type + " text not null,"
            + institution_key + " text not null);";

    /**
     * Empties the news cache, hot news and collection tables for every account; users, groups,
     * settings, notices, messages, plans and ads stay.
     */
    public synchronized void clearPartCacheData() {

        db = getReadableDatabase();

        //清空缓存表
        db.delete(table_newscache, null, null);
        db.delete(table_hot_news, null, null);
        db.delete(table_cache_collection, null, null);

        index--;
    }

    /**
     * Inner class; the schema callbacks below run on the first call to the helper's get-database
     * methods, not when it is constructed.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DB_VERSION);
        }

        /**
         * Runs only for a file with no stored version and creates all fourteen tables; since a
         * fresh install never runs an upgrade step, any column a step adds must also appear in
         * these statements.
         */
        @Override
        public void onCreate(SQLiteDatabase db) { // 第一次执行建表

            db.execSQL(CreateCompanyNotice_table); //公司动态资讯表

            db.execSQL(CreateFeedBacks_table);//意见反馈表

            db.execSQL(CreateSystem_table); //系统消息表

            db.execSQL(CteateOptionTitle_Table); //群表

            db.execSQL(CteateInstitutionOrKey_Table); //机构关键词对应表

            db.execSQL(CreateUser_Table);  //user表

            db.execSQL(CreateNewsCache_table);

            db.execSQL(CreateMarketChannel_table);

            db.execSQL(CreateHistorySearch_table);

            db.execSQL(Create_setting_table);

            db.execSQL(CreateHotNews_table);

            db.execSQL(CreatePushPlan_table);

            db.execSQL(CreateCollection_table);

            db.execSQL(CreateAdvertisement_table);

        }

        /**
         * Delegates to update, which applies one step per version.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            update(db, oldVersion, newVersion);
        }

        /**
         * Drops every table onCreate makes and recreates them empty, so moving to a lower version
         * loses all cached data, the stored user included.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " +table_cache_companynotices+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_cache_feedbacks+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_cache_system+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_monitor_Optional_grouptitle+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_institution_or_key+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_user+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_marketChannel+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_historySearch+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_setting+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_hot_news+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_cache_push_plan+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_newscache+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_cache_collection+";" );
            db.execSQL("DROP TABLE IF EXISTS " +table_cache_advertisement+";" );
            onCreate(db);
        }

        // 升级
        public void update(SQLiteDatabase db, int currnetVersion, int newestVersion){
            // Recurses one version at a time: from 3 to 5 it applies getUpgrade(4), then calls
            // itself and applies getUpgrade(5).
            if (currnetVersion < newestVersion) {
                int updateTimes = currnetVersion + 1;
                // The step is looked up by the version being reached, not the one being left.
                Upgrade u = VersionFactory.getUpgrade(updateTimes);
                // A null step ends the chain and later steps are not applied, while
                // SQLiteOpenHelper still records newestVersion once onUpgrade returns.
                if (u== null) {
                    return;
                }
                u.update(db);
                //迭代
                update(db,updateTimes,newestVersion);
            }
        }
    }

    /**
     * Raises the counter and closes the shared cursor before returning the helper's database; the
     * public callers lower the counter when done.
     */
    private synchronized SQLiteDatabase getWritableDatabase() {

        index++;

        closeCursor();

        // The helper returns its cached open database, so repeated calls share one object and one
        // transaction state.
        return mDbHelper.getWritableDatabase();
    }

    /**
     * Same counting and cursor closing as the writable variant.
     */
    private synchronized SQLiteDatabase getReadableDatabase() {

        index++;

        closeCursor();

        return mDbHelper.getReadableDatabase();
    }

    /**
     * Not synchronized itself; it is called only from synchronized methods of this instance.
     */
    private void closeCursor() {

        if (cursor != null && !cursor.isClosed()) {

            cursor.close();
        }
    }

    /**
     * Shuts the shared database only when the counter shows no open call pending.
     */
    public synchronized void close() {

        // A negative counter is treated as zero, so close still works after more decrements than
        // increments.
        if (index < 0) {

            index = 0;
        }

        if (index == 0) {

            // After this close, the next open method call makes the helper open the file again.
            if (db != null && db.isOpen()) {

                db.close();

            }

            // Releases a cursor the last query left open.
            if (cursor != null && !cursor.isClosed()) {

                cursor.deactivate();

                cursor.close();
            }
        }

    }
}
