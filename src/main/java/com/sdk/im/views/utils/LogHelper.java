/*
 * Sends communication log lines to Log.d under one fixed tag through a single lazily created
 * instance.
 */
package com.sdk.im.views.utils;

import android.util.Log;

/**
 * 通讯日志
 */
public class LogHelper {
	private static final String TAG = "com.sdk.im";
	private static LogHelper inst = null;

	public static LogHelper getInst() {
		if (inst == null) {
			inst = new LogHelper();
		}
		return inst;
	}

	private LogHelper() {
	}

	public void log(String msg) {
		Log.d(TAG, msg);
	}
}
