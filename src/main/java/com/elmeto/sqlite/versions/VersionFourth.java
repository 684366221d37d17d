/*
 * Upgrade step tagged version 4 that drops five tables if they exist and creates them again with
 * new columns, so rows stored in them before are not kept. table_user shrinks to an account plus
 * one userbean text column.
 */
package com.elmeto.sqlite.versions;

import android.database.sqlite.SQLiteDatabase;

import com.elmeto.sqlite.Upgrade;
import com.elmeto.sqlite.VersionCode;

@VersionCode(4)
public class VersionFourth extends Upgrade {
    @Override
    public void update(SQLiteDatabase db) {
        // All drops run before the creates, because CREATE TABLE without IF NOT EXISTS throws if
        // the name is still taken; IF EXISTS lets a drop pass when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS monitorOptionTitle_table;");
        db.execSQL("DROP TABLE IF EXISTS table_user;");
        db.execSQL("DROP TABLE IF EXISTS table_setting;");
        db.execSQL("DROP TABLE IF EXISTS table_hot_news;");
        db.execSQL("DROP TABLE IF EXISTS table_push_plan;");

        // monitorOptionTitle_table
        String monitorOptionTitle_table="create table " +
                "monitorOptionTitle_table" +
                "(" +
                "title_id text,title_name text not null,useraccount text not null,title_push text,itemNum Integer,title_remarker text,group_type text,news_time text,news_title text,group_headurl text,group_headphoto text,unread_num text," +
                "planid text,planname text,PRIMARY KEY(title_id,useraccount))";
        db.execSQL(monitorOptionTitle_table);

        //member info table_user
        String userInfo = "create table table_user ( useraccount text not null," +
                "userbean text not null);";
        db.execSQL(userInfo);
        // table_setting
        String setting = "create table table_setting (useraccount text not null,pager text not null,id text,data text not null);";
        db.execSQL(setting);
//        hot news
        String table_hot_news = "create table table_hot_news (pagertype text not null,news_id text not null,news_type text not null,news_bean text not null,useraccount text not null);";
        // table_hot_news has no key, so duplicate rows are allowed.
        db.execSQL(table_hot_news);

        String planTable = "create table table_push_plan(useraccount text not null,planid text not null,data text not null);";
        db.execSQL(planTable);
    }
}
