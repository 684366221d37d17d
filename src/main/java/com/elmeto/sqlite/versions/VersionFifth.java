/*
 * Upgrade step tagged version 5 that adds table_news_collection. Its key combines id, type and
 * useraccount, so the same id and type may appear once per account.
 */
package com.elmeto.sqlite.versions;

import android.database.sqlite.SQLiteDatabase;

import com.elmeto.sqlite.Upgrade;
import com.elmeto.sqlite.VersionCode;

@VersionCode(5)
public class VersionFifth extends Upgrade {
    @Override
    public void update(SQLiteDatabase db) {
        String collection="create table table_news_collection(useraccount text not null,id text not null,type text not null,PRIMARY KEY(id,type,useraccount));";
        db.execSQL(collection);
    }
}
