/*
 * Mirrors the heartbeat scheduler for the reconnect action: run either cancels the repeating
 * reconnect alarm or replaces it with one that fires every 60 seconds. Unlike the heartbeat, a new
 * alarm is set only while the network is available, so with no network register only cancels.
 */
package com.neusoft.saca.cloudpush.sdk.reconnect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.util.CommonUtil;

public class ReconnectService implements Runnable {
	private static final String TAG = "ReconnectService";
	private Context context;
	private static boolean registered = false;
	private int heartbeatInterval = 60000;
	private boolean stop = false;

	public ReconnectService(Context context,boolean stop) {
		this.context = context;
		this.stop = stop;
	}

	public void run() {
		if (stop) {
			unregister(context);
		} else {
			register(context);
		}
	}

	private synchronized void register(Context context) {
		CPLog.d(TAG, "start ReconnectService alarm.");
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("com.neusoft.saca.cloudpush.sdk.ACTION_RECONNECT");
		PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
				intent, 0);
		// The cancel runs before the network check, so an earlier reconnect alarm is dropped even
		// when no new one is set.
		am.cancel(sender);
		if(CommonUtil.isNetworkAvailable(context)){
			// heartbeatInterval sets the reconnect period here: the first broadcast comes 60000 ms
			// after now on the boot-time clock, then every 60000 ms.
			long firstime = SystemClock.elapsedRealtime() + heartbeatInterval;
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
					heartbeatInterval, sender);
		}
	}

	private void unregister(Context context) {
		CPLog.d(TAG, "stop ReconnectService alarm.");
		Intent intent = new Intent();
		intent.setAction("com.neusoft.saca.cloudpush.sdk.ACTION_RECONNECT");
		// The same action and request code 0 as register, so this PendingIntent matches the
		// scheduled one and cancel removes it.
		PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
				intent, 0);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}

}
