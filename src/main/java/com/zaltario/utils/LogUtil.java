package com.zaltario.utils;

import android.util.Log;

public class LogUtil {

	public static void logError(String tag, String error) {

		// Errors are logged only while Constants.isErrorLogEnabled is set; otherwise this does nothing.
		if (Constants.isErrorLogEnabled) {
			Log.e(tag, error);
		}
	}

}
