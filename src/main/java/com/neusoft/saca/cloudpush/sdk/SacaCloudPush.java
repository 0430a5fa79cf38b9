/*
 * Static entry point for apps. The public init, resume and unregister overloads all end in the
 * private init, which builds a start intent for CloudPushManager. The intent carries the app key,
 * the control URL, the unique id, the device token and flags. The server URL and unique id are
 * stored through CloudPushDatabaseManager, so later calls that omit them reuse the stored values.
 * resumePush reuses the URL and debug flag set by initDebug. The getters delegate to CommonUtil.
 */
package com.neusoft.saca.cloudpush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.neusoft.saca.cloudpush.sdk.database.CloudPushDatabaseManager;
import com.neusoft.saca.cloudpush.sdk.database.ServerUrlTable;
import com.neusoft.saca.cloudpush.sdk.database.UniqueIdTable;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.util.CommonUtil;
import com.neusoft.saca.cloudpush.sdk.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SacaCloudPush{
	public static final String ACTION_UNREGISTER_ID = "com.neusoft.saca.cloudpush.sdk.UNREGISTRATION";
	public static final String ACTION_HEART_BEAT = "com.neusoft.saca.cloudpush.sdk.ACTION_HEARTBEAT";
	public static final String ACTION_MESSAGE_RECEIVED = "com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED";
	public static final String ACTION_RECONNECT = "com.neusoft.saca.cloudpush.sdk.ACTION_RECONNECT";
	public static final String ACTION_REGISTER_ID = "com.neusoft.saca.cloudpush.sdk.REGISTRATION";
	public static final String ACTION_SHOW_NOTIFICATION = "com.neusoft.saca.client.SHOW_NOTIFICATION";
	public static final String ACTION_ANC_CONNECT = "com.neusoft.saca.cloudpush.sdk.ACTION_ANC_CONNECT";
	public static final String EXTRA_UNREGISTER = "EXTRA_UNREGISTER";
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	public static final String EXTRA_REGISTRATION_ID = "EXTRA_REGISTRATION_ID";
	public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "EXTRA_NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "EXTRA_ALERT";
	public static final String EXTRA_EXTRA = "EXTRA_EXTRA";
	public static final String EXTRA_CONTROL_URL = "CONTROL_URL";
	public static final String EXTRA_ANC_URL = "ANC_URL";
	public static final String EXTRA_APPKEY = "APPKEY";
	public static final String EXTRA_HEART_BEAT = "EXTRA_HEART_BEAT";
	public static final String EXTRA_RESUME = "EXTRA_RESUME";
	public static final String EXTRA_IMEI = "IMEI";
	public static final String EXTRA_DEVICE_TOKEN = "DEVICE_TOKEN";
	public static final String EXTRA_DEBUG = "DEBUG";
	public static final String KEY_USER_NAME = "username";
	public static final String DEVICETOKEN = "devicetoken";
	public static final String UNIQUEID = "uniqueid";
	public static final String SHARE_PREFERENCES = "saca_client_share_prefercences";
	public static final String PERM_BROADCAST = "com.neusoft.saca.cloudpush.sdk";
	public static final String KEY_ACTION = "action";
	public static final String COM_NEUSOFT_SACA_REMOTE_SERVICE = "com.neusoft.saca.REMOTE_SERVICE";
	
	public static final int REGISTER_OVER = 55;
	public static final int CONNECTIONTHREADSTOPPED = -100;
	public static final String SERVICESTOPPEDINSTRINGMODE = "SERVICE STOPPED";
	public static final int SERVICESTOPPED = -99;
	
	private static final String TAG=SacaCloudPush.class.getSimpleName();
	
	/**
	 * Built once at class load from the external storage directory; CLOUDPUSH_PATH_LOG is a
	 * subfolder of it.
	 */
	public static final String CLOUDPUSH_PATH = Environment.getExternalStorageDirectory()+ "/neusoft/cloudpush/sdk/";
	public static final String CLOUDPUSH_PATH_LOG = CLOUDPUSH_PATH+"log";
	
	/**
	 * Keys started in this process, added by init without duplicates and removed by stopPush.
	 */
	private static List<String> appKeys = new ArrayList<String>();
	private static String mNewUrl = null;
	private static boolean mDebug = false;
	
	public static void init(Context context){
		init(context, null, false, false, null, false);
	}
	
	
	
	/**
	 * The only method that sets mNewUrl and mDebug, which resumePush passes on later.
	 */
	public static void initDebug(Context context,String newUrl,boolean debug){
		mNewUrl = newUrl;
		mDebug =  debug;
		init(context, null, false, false, newUrl, debug);
	}
	
	public static void init(Context context,String imei){
		init(context, imei, false, false, null, false);
	}
	
	public static void init(Context context,String imei,String newUrl,boolean debug){
		init(context, imei, false, false, newUrl, debug);
	}
	
	/**
	 * Sets the log flag and creates the directories first; with no network it returns before
	 * anything is stored or any intent is sent.
	 */
	private static void init(Context context,String imei,boolean resume,boolean unregister,String newUrl,boolean debug){
		CPLog.debug = debug;
		SacaCloudPush.initDir();
		if( !CommonUtil.isNetworkAvailable(context) ) {
			CPLog.d(TAG, "network not connected!" );
			return;
		}
		
		String key = CommonUtil.getAppKey(context);
		
		Intent intent = new Intent(context,CloudPushManager.class);
		
		intent.putExtra(EXTRA_APPKEY, key);
		
		CloudPushDatabaseManager cpDbMgr = CloudPushDatabaseManager.getInstance( context );
		
		
		// An empty newUrl falls back to the stored URL; a given one replaces the stored row by
		// deleting and then inserting.
		if(StringUtil.isEmpty(newUrl)){
			newUrl =  cpDbMgr.getServerUrl();
		}else{
			ServerUrlTable urlTbl = new ServerUrlTable();
			urlTbl.setUrl( newUrl );
			cpDbMgr.delete(urlTbl, 0);
			cpDbMgr.insert(urlTbl);
		}
												
		// Unique id resolution: a given id is stored; otherwise the stored id is used; if none is
		// stored, CommonUtil generates one and it is stored for later calls.
		if(StringUtil.isEmpty(imei)) {
			imei = cpDbMgr.getUniqueId();
			if(imei == null) {
				imei = CommonUtil.getUniqueId(context);
				UniqueIdTable token = new UniqueIdTable();
				token.setUdid( imei );
				cpDbMgr.delete(token, 0);
				cpDbMgr.insert(token);
			}
		} else {
			UniqueIdTable token = new UniqueIdTable();
			token.setUdid( imei );
			cpDbMgr.delete(token, 0);
			cpDbMgr.insert(token);
		}
											
		String httpUrl = null;
		// Unregister uses the unregister URL and sets EXTRA_UNREGISTER, which makes
		// CloudPushManager unregister at once if bound, or after binding.
		if(!unregister) {
			httpUrl = CommonUtil.getRegisterURL(context,newUrl);
		} else {
			httpUrl = CommonUtil.getUnRegisterURL(context,newUrl);
			intent.putExtra(SacaCloudPush.EXTRA_UNREGISTER, true);
		}
		if(!StringUtil.isEmpty(key) && !appKeys.contains(key)) {
			appKeys.add(key);
		}
		intent.putExtra(SacaCloudPush.EXTRA_CONTROL_URL, httpUrl);
		// Optional extras are only added when non-empty, so CloudPushManager keeps its earlier
		// unique id and token when they are absent.
		if(!StringUtil.isEmpty(imei)) {
			intent.putExtra(SacaCloudPush.EXTRA_IMEI, imei);
		}
		
		// Missing boolean extras read as false in CloudPushManager, so resume and debug are only
		// sent when true.
		if(resume) {
			intent.putExtra(SacaCloudPush.EXTRA_RESUME, true);
		}
		
		if(debug){
			intent.putExtra(SacaCloudPush.EXTRA_DEBUG, true);
		}
		
		String deviceToken = CommonUtil.getDeviceToken(context);
		if(!StringUtil.isEmpty(deviceToken)) {
			intent.putExtra(SacaCloudPush.EXTRA_DEVICE_TOKEN, deviceToken);
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}
	
	/**
	 * 初始化
	 */
	public static void  init(Context context,String imei,boolean resume){
		init(context, imei, resume, false, null, false);
	}
	
	public static void init(Context context,String imei, boolean resume,boolean debug){
		init(context, imei, resume, false, null, debug);
	}
	
	/**
	 * Stop cloudpush with context such like activity instance<br>
	 * When your activity onDestroy method was called, you can use it to stop SACA CloudPush's push notifications<br>
	 * You can resume SACA CloudPush for next by using method resume.
	 */
	public static void stopPush(Context context) {
		// Removes the key and stops CloudPushManager, whose onDestroy disconnects the remote
		// interface and unbinds.
		String key = CommonUtil.getAppKey(context);
		if(!StringUtil.isEmpty(key)) {
			appKeys.remove(key);
		}
		Intent intent = new Intent(context, CloudPushManager.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.stopService(intent);
	}
	
	/**
	 * Resume cloudpush with context such like activity instance<br>
	 * When your activity onCreate method was called, you can use it to resume SACA CloudPush's push notifications<br>
	 */
	public static void resumePush(Context context){
		// Sends EXTRA_RESUME with the URL and debug flag from initDebug; a bound CloudPushManager
		// then disconnects and registers again.
		init(context, null, true, false, mNewUrl, mDebug);
	}
	
	public static void setDebugMode(boolean debug){
		CommonUtil.setDebugMode(debug);
	}
	
	public static boolean isDebugMode(){
		return CommonUtil.debugMode();
	}
	
	public static String getAppkey(Context context){
		return CommonUtil.getAppKey(context);
	}

	public static String getUdid(Context context){
		return CommonUtil.getUniqueId(context);
	}
	
	public static String register(Context context,String appKey){
		return "deviceID";
	}
	
	/**
	 * Unregister goes through the same init path with the unregister flag, so it also stores the
	 * URL and unique id and needs network.
	 */
	public static void unRegister(Context context) {
		init(context, null, false, true, null, false);
	}
	
	public static void unRegister(Context context, boolean debug) {
		init(context, null, false, true, null, debug);
	}
	
	public static void unRegister(Context context, String newUrl, boolean debug) {
		CPLog.d(TAG, "begin uninit");
		init(context, null, false, true, newUrl, debug);
	}
	
	public static String getDeviceToken(Context context) {
		return CommonUtil.getDeviceToken(context);
	}
	
	public static String getConnectionURL(Context context) {
		return CommonUtil.getConnectionURL(context);
	}
	
	public static String getLoginURL(Context context,String newUrl) {
		return CommonUtil.getLoginURL(context,newUrl); 
	}
	
	public static String getLoginURL(Context context) {
		return CommonUtil.getLoginURL(context,null);
	}
	
	public static String GetVersion(Context context){
		return "1.01";
	}
	
	/**
	 * mkdirs also creates missing parent folders; its result is ignored, and any exception is only
	 * logged.
	 */
	public static void initDir(){
		CPLog.d(TAG, "begin init directory:"+CLOUDPUSH_PATH);
		CPLog.d(TAG, "begin init directory:"+CLOUDPUSH_PATH_LOG);
		try {
			new File(CLOUDPUSH_PATH).mkdirs();
			new File(CLOUDPUSH_PATH_LOG).mkdirs();
		}catch(Exception e){
			CPLog.e(TAG, "init directory error", e);
		}
	}
}
