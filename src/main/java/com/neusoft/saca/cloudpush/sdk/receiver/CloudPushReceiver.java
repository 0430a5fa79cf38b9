/*
 * Dispatches the SDK's broadcast actions. A regained connection and the reconnect alarm both
 * resume push, and the heartbeat alarm starts CloudPushManager with a heartbeat extra. A
 * registration broadcast stores the device token, and a received-message broadcast marks that
 * message acknowledged in the database. The heartbeat and reconnect actions match the ones that
 * HeartbeatService and ReconnectService schedule.
 */
package com.neusoft.saca.cloudpush.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.neusoft.saca.cloudpush.sdk.CloudPushManager;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.neusoft.saca.cloudpush.sdk.database.CloudPushDatabaseManager;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService;
import com.neusoft.saca.cloudpush.sdk.util.CommonUtil;

public class CloudPushReceiver extends BroadcastReceiver {
	private ICloudPushService cloudPushIf;
	private final String TAG = "CloudPushReceiver";
	private ServiceConnection cloudPushConn = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			CPLog.d(TAG, "onServiceConnected");
			// Wraps the binder as the AIDL interface and hands its device token to CommonUtil as
			// the connection URL, and a remote failure is only printed.
			cloudPushIf = ICloudPushService.Stub.asInterface(service);
			try {
				CommonUtil.setConnectionURL(cloudPushIf.getDeviceToken());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// Every intent reaching this receiver must carry an action, since equals is called on it
		// directly.
		if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			CPLog.d(TAG, "CONNECTIVITY_ACTION");
			// The no-connectivity extra defaults to false, so a connectivity broadcast without it
			// counts as connected and triggers a reconnect.
			if (intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				CPLog.d(TAG, "network disconnected");
			} else {
				CPLog.d(TAG, "network connected");
				reconnect(context);
			}
		} else if (intent.getAction().equals(
				"com.neusoft.saca.cloudpush.sdk.ACTION_HEARTBEAT")) {
			CPLog.d(TAG, "ACTION_HEART_BEAT");
			heartBeat(context);
		} else if (intent.getAction().equals(
				"com.neusoft.saca.cloudpush.sdk.ACTION_RECONNECT")) {
			CPLog.d(TAG, "ACTION_RECONNECT");
			reconnect(context);
		} else if (intent.getAction().equals("com.neusoft.saca.cloudpush.sdk.REGISTRATION")) {
			CPLog.d(TAG, "ACTION_REGISTER_ID");
			// getStringExtra gives null when the extra is absent, and that null is passed on as
			// the token.
			String deviceToken = intent.getStringExtra("DEVICE_TOKEN");
			CommonUtil.setDeviceToken(deviceToken);
		}else if("com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED".equals(intentAction)||
				"com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED".equals(intentAction)){
			// The id is 0 when the extra is absent, and only positive ids update the
			// acknowledgement record, so 0 or a negative id is ignored.
			long msgId = intent.getLongExtra("EXTRA_NOTIFICATION_ID", 0L);
			CPLog.d(TAG, "sdk receiver msg , msgId="+msgId);
			if(msgId>0){
				CloudPushDatabaseManager.getInstance(context).updateMessageAck(msgId);
			}
		}
	}
	
	/**
	 * ask CloudPushManager to send a heartbeat
	 * @param context
	 */
	private void heartBeat(Context context) {
		// An explicit intent started as a service, which carries the heartbeat action string as an
		// extra.
		Intent intent = new Intent(context,CloudPushManager.class);
		intent.putExtra("EXTRA_HEART_BEAT",
				"com.neusoft.saca.cloudpush.sdk.ACTION_HEARTBEAT");
		context.startService(intent);
	}
	
	/**
	 * resume the push connection
	 * @param context
	 */
	private void reconnect(Context context) {
		// Passes the application context, which outlives this receiver's onReceive call.
		SacaCloudPush.resumePush(context.getApplicationContext());
	}
	
	
	
	
}
