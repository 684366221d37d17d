/*
 * Writes info-level logs through android.util.Log only while the public static enabled flag is
 * true, which starts false. logInfo prefixes each message with the calling frame's file name, line
 * and method; logTest logs under the fixed tag "TEST".
 */
package com.zaltario.utils;

import android.util.Log;

/**
* 日志打印类
*/ 
public class LogUtils {

	/** 是否可以打印日志 **/
	public static boolean enabled = false;

	/**
	 * 日志打印
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logInfo(String tag, String msg) {
		if (enabled) {
			// Index 3 is taken as the caller's frame; the lower entries are the stack-walking
			// calls and logInfo itself.
			StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			String callerClazz = caller.getFileName();
			int line = caller.getLineNumber();
			String method = caller.getMethodName();
			String caller_msg = callerClazz + "(" + line + ") " + method + ": "
					+ msg;
			Log.i(tag, caller_msg);
		}
	}

	/**
	 * 测试日志打印
	 * 
	 * @param msg
	 */
	public static void logTest(String msg) {
		if (enabled) {
			StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			String callerClazz = caller.getFileName();
			int line = caller.getLineNumber();
			String method = caller.getMethodName();
			String caller_msg = callerClazz + "(" + line + ") " + method;
			Log.i("TEST", "msg-=--=-> " + msg);
		}
	}
}
