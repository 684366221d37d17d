package com.elmeto.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * the database upgrade version code.
 * <pre>
 * 	&#064;VersionCode(2)
 * 	public class VersionSecond extends Upgrade{
 * 		&#064;Override
 * 		public void update(SQLiteDatabase db) {
 * 		}
 * 	}
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VersionCode {

	/** the database version code */
	int value() default 1;
}
