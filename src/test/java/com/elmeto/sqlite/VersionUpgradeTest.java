/*
 * Runs VersionSecond's update on an in-memory database that holds one row in an older two-column
 * user table. It then checks that the class is marked as version 2, that the table comes back
 * empty and that it now has the three new columns. The first checks make sure the application
 * under test is the expected one.
 */
package com.elmeto.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeto.sqlite.versions.VersionSecond;
import com.lornevan.edr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeTest {

    @Test
    public void versionTwoRebuildsTheUserTableWithTheTerminalColumns() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.lornevan.edr", app.getPackageName());
        assertEquals("EDR", app.getString(R.string.app_name));

        // create(null) gives an in-memory database that is discarded when it is closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The older layout has only the account and token columns.
        db.execSQL("create table table_user (useraccount text not null, tocken text)");
        db.execSQL("insert into table_user values ('13800000000', 't')");

        assertEquals(2, VersionSecond.class.getAnnotation(VersionCode.class).value());
        new VersionSecond().update(db);

        Cursor cursor = db.rawQuery("select * from table_user", null);
        // The row inserted above does not survive the rebuild: the new table starts empty.
        assertEquals(0, cursor.getCount());
        assertTrue(Arrays.asList(cursor.getColumnNames()).containsAll(
                Arrays.asList("fin_sub_max", "fin_item_max", "invitationcode")));
        cursor.close();
        db.close();
    }
}
