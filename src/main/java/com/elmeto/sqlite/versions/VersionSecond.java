/*
 * Upgrade step tagged version 2 that rebuilds table_user with the full set of user columns.
 */
package com.elmeto.sqlite.versions;

import android.database.sqlite.SQLiteDatabase;

import com.elmeto.sqlite.Upgrade;
import com.elmeto.sqlite.VersionCode;

@VersionCode(2)
public class VersionSecond extends Upgrade {
    @Override
    public void update(SQLiteDatabase db) {
        // user info
        db.execSQL("alter table table_user RENAME TO table_user_temp");
        // The rename above frees the name table_user so this create does not collide. Every later
        // insert must give values for useraccount, usertype, phone, itemmax, submax, fin_sub_max
        // and fin_item_max, which are not null.
        String userInfo = "create table table_user ( useraccount text not null,usertype text not null,nickname text,username text,headphotourl text," +
                "phone text not null,email text,company text,job text,industry text,fin_user text,itemmax Integer not null," +
                "submax Integer not null,headphoto text,tocken text,userpassword text,fin_sub_max Integer not null," +
                "fin_item_max Integer not null,fin_type text,fin_start_time text,fin_end_time text,invitationcode text);";
        db.execSQL(userInfo);
        // After this drop only the newly created table_user remains.
        db.execSQL("DROP TABLE if exists table_user_temp");
    }
}
