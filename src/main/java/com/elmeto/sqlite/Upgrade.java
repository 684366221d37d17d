package com.elmeto.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * database update
 * <pre>
 * 	&#064;VersionCode(2)
 * 	public class VersionSecond extends Upgrade{
 * 		&#064;Override
 * 		public void update(SQLiteDatabase db) {
 * 		}
 * 	}
 * </pre>
 */
public abstract class Upgrade {

	public Upgrade(){
		
	}
	
	public abstract void update(SQLiteDatabase db);
}
