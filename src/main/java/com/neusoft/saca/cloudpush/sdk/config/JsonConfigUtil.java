/*
 * Loads the SDK's service settings from a JSON file in the app's assets. getJsonConfig reads
 * config/server.properties into a string, and getConfig hands that string to Gson to fill a
 * ServiceConfig. Read errors are logged and give an empty string, and parse errors are logged too,
 * so getConfig can return null and callers must check for it.
 */
package com.neusoft.saca.cloudpush.sdk.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Json配置文件读取（自定义服务器URL的方式）
 *
 */
public class JsonConfigUtil {
	private static final String TAG = JsonConfigUtil.class.getSimpleName();
	/** 配置文件以json形式存放。 **/
	private static final String CONFIG_FILE = "config/server.properties";
	/**
	 * 读取json文件为String
	 * 
	 * @param context
	 *            Context
	 * @return json文件的String
	 */
	private static String getJsonConfig(Context context) {
		String str = "";
		InputStream is = null;
		try {
			is = context.getAssets().open(CONFIG_FILE);

			ByteArrayOutputStream outStrem = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			// A read that returns 0 or -1 ends the loop; each pass copies at most 1024 bytes.
			while( (len = is.read(buffer)) > 0 ) {
				outStrem.write(buffer, 0, len);
			}
			str = new String(outStrem.toByteArray(), "UTF-8");
			str = outStrem.toString();
		} catch (IOException e) {
			CPLog.e(TAG, "getControlURL", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					CPLog.e(TAG, "getControlURL", e);
				}
			}
		}
		return str;
	}

	public static ServiceConfig getConfig(Context context) {
		String jsonStr = getJsonConfig(context);
		ServiceConfig result = null;
		try {
			Gson gson = new Gson();
			// Gson matches JSON keys to ServiceConfig's field names, such as server_url and
			// sdcardDb, not to its setters; an empty string gives null.
			result = gson.fromJson(jsonStr, ServiceConfig.class);
		} catch (JsonSyntaxException e) {
			CPLog.e(TAG, "getConfig", e);
		}
		return result;
	}

}
