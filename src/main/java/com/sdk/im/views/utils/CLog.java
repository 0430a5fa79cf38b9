/*
 * Wraps Log.d so messages take String.format placeholders, e.g. d(tag, "%d items", 3) logs "3
 * items".
 */
package com.sdk.im.views.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class CLog {
	public static boolean DEBUG_REQUEST_CACHE = false;

	public static void d(String tag, String msg, Object... args) {
		Log.d(tag, String.format(msg, args));
	}
}
