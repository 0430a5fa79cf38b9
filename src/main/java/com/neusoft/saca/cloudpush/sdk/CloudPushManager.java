/*
 * A started service that turns start intents into register, unregister and heartbeat calls on a
 * bound ICloudPushService. onStartCommand copies the intent extras into fields. It then calls
 * startNotificationService, or sends a heartbeat when no app key and URL are given. The first
 * registration binds to CloudPushService, and onServiceConnected registers or unregisters from the
 * fields and isRegister, so these must be set before binding. onDestroy and stopService tell the
 * remote side to disconnect, then unbind.
 */
package com.neusoft.saca.cloudpush.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.service.CloudPushService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.RegInfo;
import com.neusoft.saca.cloudpush.sdk.util.CommonUtil;

import java.util.List;

public class CloudPushManager extends Service{
	private static final String TAG = "CloudPushManager";

	// local AIDL service interface
	private ICloudPushService cloudPushIf;	
	// Remote service
	private static final String CP_SERVICE_NAME = CloudPushService.class.getName();

	/**
	 * Values from the latest start intents; mAppKey is compared with each new key to decide
	 * whether registration must be repeated.
	 */
	private String mAppKey;
	private String mHttpUrl;	
	/**
	 * Keeps the previous token when a later intent carries none; if no token was ever supplied it
	 * becomes the literal string "null".
	 */
	private String mDeviceToken = null;
	private String mUniqueId;
	private String mPackageName = null;
	private AsyncTask<ICloudPushService, Integer, Integer> mTask;
	private boolean mDebug = false;
	/**
	 * Read in onServiceConnected to choose between register and unregister once the binding
	 * completes.
	 */
	private boolean isRegister = true;

	@Override
	public void onDestroy() {
		CPLog.d(TAG, "onDestroy");
		disconnect();
		super.onDestroy();
	}

	@Override
	public boolean stopService(Intent name) {
		CPLog.d(TAG, "stopService");
		disconnect();
		
		return super.stopService(name);
	}
	
	/**
	 * The remote side is told to disconnect before unbinding; clearing cloudPushConn keeps a
	 * second call (stopService then onDestroy) from unbinding twice.
	 */
	private void disconnect(){
		if (cloudPushIf != null) {
			try {
				cloudPushIf.disconnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		if ( cloudPushConn != null ) {
			unbindService( cloudPushConn );
			cloudPushConn = null;
		}		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CPLog.d(TAG, "onStartCommand");
		
		if (intent != null) {
			String appKey = intent.getStringExtra(SacaCloudPush.EXTRA_APPKEY);
			String httpUrl = intent.getStringExtra(SacaCloudPush.EXTRA_CONTROL_URL);
			String deviceToken = intent.getStringExtra(SacaCloudPush.EXTRA_DEVICE_TOKEN);
			String uuid = intent.getStringExtra(SacaCloudPush.EXTRA_IMEI);
			mDebug = intent.getBooleanExtra(SacaCloudPush.EXTRA_DEBUG, false);
			
			// An id in the intent wins; otherwise an earlier id is kept, and CommonUtil supplies
			// one only when none exists yet.
			if(uuid != null) {
				mUniqueId = uuid;
			}
			
			if(mUniqueId == null) {
				mUniqueId = CommonUtil.getUniqueId(getApplicationContext());
			}
			
			mPackageName = getPackageName();

			boolean bResume = intent.getBooleanExtra( SacaCloudPush.EXTRA_RESUME, false);
			boolean bUnRegister = intent.getBooleanExtra( SacaCloudPush.EXTRA_UNREGISTER, false);
			// startNotificationService sets isRegister again from bUnRegister, so this early flag
			// matters only when the register branch is skipped.
			if ( bUnRegister && cloudPushIf != null) {
				isRegister = false;
			}
			
			/**only start setting*/
			if(appKey != null && httpUrl != null) {
				CPLog.d(TAG, "start register.");
				boolean bNewApp = false;
				
				// True on the first start, when mAppKey is still null, or whenever the key
				// changes; for example null then "k" gives true, and "k" then "k" gives false.
				bNewApp = !appKey.equals(mAppKey);
				mAppKey = appKey;
				mHttpUrl = httpUrl;
				mDeviceToken = deviceToken != null ? deviceToken : mDeviceToken;
				if (mDeviceToken == null) {
					mDeviceToken = "null";
				}

				startNotificationService(mAppKey, bNewApp, bResume, bUnRegister);
			} else {/**start keep alive*/
				CPLog.d(TAG, "start heartbeat");
				
				// Without app key and URL this is a keep-alive intent: heartbeat if bound,
				// otherwise resumePush sends a full start intent that reaches the register branch.
				if(intent != null) {
					String strHeartbeat = intent.getStringExtra(SacaCloudPush.EXTRA_HEART_BEAT);
					if(SacaCloudPush.ACTION_HEART_BEAT.equals(strHeartbeat) && cloudPushIf != null) {
						CPLog.d(TAG, "onStartCommand send heartbeat.");
						try {
							cloudPushIf.heartbeat();
						} catch (RemoteException e) {
							CPLog.e(TAG, "start heartbeat error.", e);
						}
					} else{
						CPLog.d(TAG, "cloudPushIf = null, start reconnect.");
						SacaCloudPush.resumePush(getApplicationContext());	
					}
				}
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the intent !=
		// null check ignores.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Returns the package of the first running CloudPushService among up to 10000 running
	 * services, so a push service already running in another package is reused; null when none is
	 * found.
	 */
	private String getRunningCloudPushServicePkg(Context mContext){
		ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		String returnPkg = null;
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(10000);

		if (mServiceList.size() > 0) {
			for (int i = 0; i < mServiceList.size(); i++) {
				if (mServiceList.get(i).service.getClassName().equals(CP_SERVICE_NAME)){
					returnPkg = mServiceList.get(i).service.getPackageName();
					break;
				}
			}
		}
		
		return returnPkg;
	}



	/**
	 * Not bound: bind, and registration happens in onServiceConnected. Bound and unregistering:
	 * unregister now. Bound otherwise: on resume drop the old connection, then register if the key
	 * is new or resuming. A repeated start with the same key and no resume does nothing.
	 */
	private void startNotificationService(String appkey,boolean newApp,boolean resume,boolean unRegister) {
		isRegister = !unRegister;
		if (cloudPushIf == null) {
			CPLog.d(TAG, "connection to remote service..." );
			Intent intent = new Intent();
			String pkg =  getRunningCloudPushServicePkg(this);
			if ( pkg == null )
			{
				pkg = getPackageName();
			}
			CPLog.d(TAG, "cloudPushIf pkgName =" + pkg);
			
			ComponentName comp = new ComponentName(pkg,
					CloudPushService.class.getName());
			intent.setComponent(comp);
			intent.putExtra(SacaCloudPush.EXTRA_APPKEY, appkey);
			bindService(intent, cloudPushConn, Context.BIND_AUTO_CREATE);
		} else if (unRegister && cloudPushIf !=null) {
			RegInfo regInfo = new RegInfo(mAppKey, mDeviceToken, mUniqueId,mPackageName);
			regInfo.setDeviceToken(mDeviceToken);
			unRegister(regInfo);
		} else {
			if(resume && cloudPushIf != null) {
				try {
					cloudPushIf.disconnect();
				} catch (RemoteException e) {
					CPLog.e(TAG, "stop pre connection error.", e);
				}
			}
			if((newApp || resume) && cloudPushIf != null) {
				RegInfo regInfo = new RegInfo(mAppKey, mDeviceToken, mUniqueId,mPackageName);
				regInfo.setUniqueId(mUniqueId);
				register(regInfo);
			}
		}
	}


	/**
	 * setDebug runs only if register did not throw; a RemoteException is logged and swallowed, so
	 * callers get no failure signal.
	 */
	private void register(RegInfo regInfo) {

		try {
			cloudPushIf.register(mHttpUrl, regInfo);
			cloudPushIf.setDebug(mDebug);
		} catch (RemoteException e) {
			e.printStackTrace();
			CPLog.e(TAG, "register", e);
		}
	}
	
	private void unRegister(RegInfo regInfo) {
		
		try {
			cloudPushIf.unregister(mHttpUrl, regInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
			CPLog.e(TAG, "unregister", e);
		}
	}
	
	/**
	 * onServiceConnected builds RegInfo from the fields as they are when the binding completes,
	 * not when bindService was called.
	 */
	private ServiceConnection cloudPushConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			CPLog.d(TAG, "onServiceConnected");
			cloudPushIf = ICloudPushService.Stub.asInterface(service);
			
			RegInfo regInfo = new RegInfo(mAppKey, mDeviceToken, mUniqueId,mPackageName);
			
			if(isRegister) {
				register(regInfo);
			} else {
				unRegister(regInfo);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			if(cloudPushIf != null) {
				try {
					cloudPushIf.disconnect();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// Clearing the interface makes the next start intent bind again instead of calling a
			// dead binder.
			cloudPushIf = null;
		}
	};
}
