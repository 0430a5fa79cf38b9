/*
 * The switch is one public static field shared by every caller, so setting CPLog.debug anywhere
 * turns d, v and i output on or off for the whole process.
 */
package com.neusoft.saca.cloudpush.sdk.log;

import android.util.Log;

/**
 * SDK日志：debug为true时输出调试信息，错误总是输出
 */
public class CPLog {

	public static boolean debug = false;

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
