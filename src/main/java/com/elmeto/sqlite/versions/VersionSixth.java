/*
 * Upgrade step tagged version 6 that resets the local schema. It drops thirteen tables if present
 * and creates the same thirteen anew, so data held in them is not carried over.
 * table_advertisement is not touched here. Where the new tables overlap earlier steps they match
 * them: table_user has the two-column form from version 4, and table_news_collection is as in
 * version 5.
 */
package com.elmeto.sqlite.versions;

import android.database.sqlite.SQLiteDatabase;

import com.elmeto.sqlite.Upgrade;
import com.elmeto.sqlite.VersionCode;

@VersionCode(6)
public class VersionSixth extends Upgrade {
    @Override
    public void update(SQLiteDatabase db) {
        // Every drop runs before any create, so each create finds its name free; IF EXISTS keeps a
        // drop from failing when the table was never made.
        db.execSQL("DROP TABLE IF EXISTS table_company_notice;");
        db.execSQL("DROP TABLE IF EXISTS table_feedback;");
        db.execSQL("DROP TABLE IF EXISTS table_system;");
        db.execSQL("DROP TABLE IF EXISTS monitorOptionTitle_table;");
        db.execSQL("DROP TABLE IF EXISTS table_institution_or_key;");
        db.execSQL("DROP TABLE IF EXISTS table_user;");
        db.execSQL("DROP TABLE IF EXISTS table_news_cache;");
        db.execSQL("DROP TABLE IF EXISTS table_market_channel;");
        db.execSQL("DROP TABLE IF EXISTS table_history_search;");
        db.execSQL("DROP TABLE IF EXISTS table_setting;");
        db.execSQL("DROP TABLE IF EXISTS table_hot_news;");
        db.execSQL("DROP TABLE IF EXISTS table_push_plan;");
        db.execSQL("DROP TABLE IF EXISTS table_news_collection;");

        // readstatus is not null in the notice, feedback and system tables, so each insert must
        // supply it.
        String noticeTable = "create table table_company_notice(useraccount text not null,newsid text not null,newstype text not null,data text not null,readstatus text not null);";
        db.execSQL(noticeTable);

        String feedBackTable = "create table table_feedback (type text not null,content_type text,content_text text,content_imageurl text,content_image text,useraccount text not null,time text not null,readstatus text not null,issend_successful text not null);";
        db.execSQL(feedBackTable);

        String system = "create table table_system(useraccount text not null,data text not null,readstatus text not null);";
        db.execSQL(system);

        // monitorOptionTitle_table
        String monitorOptionTitle_table="create table " +
                "monitorOptionTitle_table" +
                "(" +
                "title_id text,title_name text not null,useraccount text not null,title_push text,itemNum Integer,title_remarker text,group_type text,news_time text,news_title text,group_headurl text,group_headphoto text,unread_num text,planid text,planname text,PRIMARY KEY(title_id,useraccount))";
        db.execSQL(monitorOptionTitle_table);
        //机构或者常用词
        String table_institution_or_key = "create table table_institution_or_key (institution_key_id integer primary key autoincrement, institution_key_groupid text not null,institutions_code text," +
                "type text not null,institution_key text not null);";
        // institution_key_id is an integer primary key with autoincrement, so SQLite assigns it
        // and does not reuse the values of deleted rows.
        db.execSQL(table_institution_or_key);
        //member info table_user
        String userInfo = "create table table_user ( useraccount text not null," +
                "userbean text not null);";
        db.execSQL(userInfo);
//        news
        String newsaboutcache = "create table table_news_cache (pagertype text not null,newstype text,tabtype text not null,news_id text not null,news_type text not null,news_bean text not null,useraccount text not null);";
        // table_news_cache has no key, so the same news_id may be stored more than once per
        // account.
        db.execSQL(newsaboutcache);
//        market channels
        String market_channel = "create table table_market_channel (pagertype text not null,channel_bean text not null,channel_attent text not null,useraccount text);";
        // useraccount is nullable here, unlike the other tables in this step that have the column.
        db.execSQL(market_channel);
//        history search
        String search = "create table table_history_search (keyword text not null,useraccount text not null);";
        db.execSQL(search);
        // table_setting
        String setting = "create table table_setting (useraccount text not null,pager text not null,id text,data text not null);";
        // table_setting allows a null id, while pager, useraccount and data are required.
        db.execSQL(setting);
//        hot news
        String table_hot_news = "create table table_hot_news (pagertype text not null,news_id text not null,news_type text not null,news_bean text not null,useraccount text not null);";
        db.execSQL(table_hot_news);

        String planTable = "create table table_push_plan(useraccount text not null,planid text not null,data text not null);";
        db.execSQL(planTable);

        String newsCollectionTable="create table table_news_collection(useraccount text not null,id text not null,type text not null,PRIMARY KEY(id,type,useraccount));";
        // Recreated here even though version 5 made it, because it was dropped above with the
        // others.
        db.execSQL(newsCollectionTable);
    }
}
