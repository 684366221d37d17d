/*
 * Upgrade step tagged version 7 that adds table_advertisement.
 */
package com.elmeto.sqlite.versions;

import android.database.sqlite.SQLiteDatabase;

import com.elmeto.sqlite.Upgrade;
import com.elmeto.sqlite.VersionCode;

@VersionCode(7)
public class VersionSeventh extends Upgrade {
    @Override
    public void update(SQLiteDatabase db) {
    String advertisement = "create table table_advertisement(advertisement_id text not null," +
            "advertisement_type text,advertisement_priority Integer,advertisement_picture text," +
            "advertisement_linkurl text,advertisement_duration Integer,advertisement_begintime text," +
            "advertisement_endtime text,advertisement_needtip text,advertisement_launchtype Integer," +
            "useraccount text not null,PRIMARY KEY(advertisement_id, useraccount))";
    // The key pairs advertisement_id with useraccount, so one ad id may be stored once per
    // account; inserting the same pair twice fails under the primary key.
    db.execSQL(advertisement);
    }
}
