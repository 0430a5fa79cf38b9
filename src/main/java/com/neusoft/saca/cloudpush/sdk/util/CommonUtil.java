/*
 * Base server URLs come from the argument when it is non-empty and otherwise from the config
 * returned by JsonConfigUtil, or a default ServiceConfig when that is null; an endpoint name is
 * appended to build each URL. The device token, connection URL and debug mode sit in static fields
 * that callers set and read back unchanged. The unique id is looked up in the SDK database and
 * saved there the first time it is made.
 */
package com.neusoft.saca.cloudpush.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.neusoft.saca.cloudpush.sdk.config.JsonConfigUtil;
import com.neusoft.saca.cloudpush.sdk.config.ServiceConfig;
import com.neusoft.saca.cloudpush.sdk.database.CloudPushDatabaseManager;
import com.neusoft.saca.cloudpush.sdk.database.UniqueIdTable;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;

import java.util.UUID;

/**
 * SDK公共方法：网络状态、应用KEY(manifest的meta-data)、设备唯一ID、控制服务器URL、设备令牌与接入节点URL
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/** manifest中应用KEY的meta-data名 */
	private static final String META_APPKEY = "CLOUDPUSH_APPKEY";

	/**
	 * Process-wide and kept only in memory; nothing here writes them anywhere.
	 */
	private static String sDeviceToken;
	private static String sConnectionURL;
	private static boolean sDebugMode = false;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Null when there is no active network; a network still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the manifest has no meta-data or no CLOUDPUSH_APPKEY entry;
			// Bundle.getString also gives null when the stored value is not a string.
			return ai.metaData == null ? null : ai.metaData.getString(META_APPKEY);
		} catch (PackageManager.NameNotFoundException e) {
			CPLog.e(TAG, "getAppKey", e);
			return null;
		}
	}

	/** 设备唯一ID：SDK数据库uniqueId表中的udid；没有时取ANDROID_ID(没有时生成一个)并保存 */
	public static String getUniqueId(Context context) {
		CloudPushDatabaseManager cpDbMgr = CloudPushDatabaseManager.getInstance(context);
		// Once an id is stored, later calls return it, so the id stays fixed even if ANDROID_ID
		// changes.
		String id = cpDbMgr.getUniqueId();
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (StringUtil.isEmpty(id)) {
				// A random UUID without dashes gives 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
			}
			UniqueIdTable token = new UniqueIdTable();
			token.setUdid(id);
			cpDbMgr.insert(token);
		}
		return id;
	}

	/** 控制服务器URL：newUrl，为空时取assets/config/server.properties的server_url */
	private static String getServerURL(Context context, String newUrl) {
		if (!StringUtil.isEmpty(newUrl)) {
			return newUrl;
		}
		return getConfig(context).getServerUrl();
	}

	private static ServiceConfig getConfig(Context context) {
		ServiceConfig config = JsonConfigUtil.getConfig(context);
		// The fallback means callers never get null here; what its getters return then depends on
		// ServiceConfig's defaults.
		return config != null ? config : new ServiceConfig();
	}

	public static String getRegisterURL(Context context, String newUrl) {
		// Plain concatenation: a base ending in "/" gives ".../register", one without it gives
		// "...register".
		return getServerURL(context, newUrl) + "register";
	}

	public static String getUnRegisterURL(Context context, String newUrl) {
		return getServerURL(context, newUrl) + "unregister";
	}

	public static String getLoginURL(Context context, String newUrl) {
		return getServerURL(context, newUrl) + "login";
	}

	public static String getConnectionURL(Context context) {
		return sConnectionURL;
	}

	public static void setConnectionURL(String url) {
		sConnectionURL = url;
	}

	public static String getDeviceToken(Context context) {
		// The context is unused; the value is whatever setDeviceToken stored last, or null before
		// that.
		return sDeviceToken;
	}

	public static void setDeviceToken(String deviceToken) {
		sDeviceToken = deviceToken;
	}

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static boolean debugMode() {
		return sDebugMode;
	}

	public static boolean isSdcardDB(Context context) {
		return getConfig(context).isSdcardDb();
	}
}
