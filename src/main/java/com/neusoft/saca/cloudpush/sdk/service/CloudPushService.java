/*
 * Runs an Android bound service that keeps a persistent connection to a push server, registers
 * client apps, and turns server traffic into broadcasts and status-bar notifications. The inner
 * AIDL stub also acts as the connection's listener: each callback packs its event into a Message
 * with a WHAT code and posts it to the service Handler. The Handler drops pushed messages whose id
 * is already stored, records new ones, routes them to the package stored for their app key, and
 * may show a notification. Heartbeat and reconnect runnables are started on fresh threads as the
 * connection state changes. A LOGIN acknowledgement makes the stub call connect again with the
 * access node URL, token and verification code taken from the ack.
 */
package com.neusoft.saca.cloudpush.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.neusoft.saca.cloudpush.sdk.Exception.BaseException;
import com.neusoft.saca.cloudpush.sdk.code.ConnectionType;
import com.neusoft.saca.cloudpush.sdk.database.AppInfoTable;
import com.neusoft.saca.cloudpush.sdk.database.CloudPushDatabaseManager;
import com.neusoft.saca.cloudpush.sdk.database.MessageTable;
import com.neusoft.saca.cloudpush.sdk.heartbeat.HeartbeatService;
import com.neusoft.saca.cloudpush.sdk.http.ConnectionListener;
import com.neusoft.saca.cloudpush.sdk.http.HTTPPersistentConnection;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.message.AckMessage;
import com.neusoft.saca.cloudpush.sdk.message.CloudPushMessage;
import com.neusoft.saca.cloudpush.sdk.message.MessageType;
import com.neusoft.saca.cloudpush.sdk.reconnect.ReconnectService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.RegInfo;
import com.neusoft.saca.cloudpush.sdk.util.CommonUtil;
import com.neusoft.saca.cloudpush.sdk.util.JsonUtil;
import com.neusoft.saca.cloudpush.sdk.util.StringUtil;

import java.util.Calendar;

/**
 * 推送服务
 * 
 */
public class CloudPushService extends Service {

	/** 日志标签 */
	private static final String TAG = "CloudPushService";

	/** 常量：信息类型为新信息 */
	private final int WHAT_NOTIFICATION_MESSAGE = 1;
	/** 常量：信息类型为出错推送 */
	private final int WHAT_NOTIFICATION_FAILURE = 2;
	/** 常量：信息类型为连接成功 */
	private final int WHAT_NOTIFICATION_SUCCESS = 3;
	/** 常量：信息类型为终止连接成功 */
	private final int WHAT_NOTIFICATION_UNREGISTER = 4;

	/**
	 * Posted by onSuccessful after a LOGIN ack starts a new connection; the Handler then
	 * broadcasts REGISTRATION with the stored device token.
	 */
	private final int WHAT_NOTIFICATION_REGISTER = 5;

	/** 接受信息异步回调 */
	private Handler handler = null;

	/** 当前上下文引用 */
	private Context mContext = null;

	/**
	 * Static and post-incremented for each notification, so every notification from any instance
	 * gets a new id and none replaces an earlier one.
	 */
	private static int notifyId = 0;

	/** 接口实现 */
	private CloudPushServiceImpl cloudPushImpl;

	/** 是否使用SOCKET通讯 */
	private boolean isSocket;

	/**
	 * Fetched lazily by getAppIcon or getStartIntent, whichever runs first.
	 */
	private PackageManager mPackageManager = null;

	/**
	 * Assigned in onCreate; the Handler, getPkgNameByAppKey and register all dereference it, so
	 * they depend on onCreate having run.
	 */
	private CloudPushDatabaseManager mDbmanager = null;

	/**
	 * Default notification title for plain messages; onCreate overwrites this initial value.
	 */
	private String mMessageTitle = "New Message";

	/** 启动心跳服务 */
	private HeartbeatService startHeartbeat;

	/** 停止心跳服务 */
	private HeartbeatService stopHeartbeat;

	/** 启动重连服务 */
	private ReconnectService startReconnect;

	/** 停止重连服务 */
	private ReconnectService stopReconnect;

	public CloudPushService() {
		super();
		// The no-argument Handler binds to the Looper of the thread that constructs the service,
		// so handleMessage runs there, not on the connection threads that post to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				String message = "Default";
				boolean isSuccess = false;
				boolean doNotify = false;
				boolean isUnRegister = false;
				boolean isRegister = false;

				// Only MESSAGE, UNREGISTER and REGISTER set isSuccess. FAILURE and SUCCESS skip
				// the broadcast step and can reach the notification step only in debug mode,
				// because doNotify stays false for them.
				switch (msg.what) {
				case WHAT_NOTIFICATION_MESSAGE:
					isSuccess = true;
					message = mMessageTitle;
					break;
				case WHAT_NOTIFICATION_FAILURE:
					message = "Error";
					break;
				case WHAT_NOTIFICATION_SUCCESS:
					message = "Success";
					break;
				case WHAT_NOTIFICATION_UNREGISTER:
					isSuccess = true;
					isUnRegister = true;
					message = "UnRegister OK";
					break;
				case WHAT_NOTIFICATION_REGISTER:
					isSuccess = true;
					isRegister = true;
					break;
				default:
					break;
				}

				String appKey = null;

				// String.valueOf turns a null obj into the text "null" rather than throwing.
				String notifyMsg = String.valueOf(msg.obj);
				CPLog.d(TAG, "receverMsg=" + notifyMsg);
				Intent intent = null;
				if (isSuccess) {
					String receverMsg = String.valueOf(msg.obj);

					// If parsing yields null or a message with empty content, control goes to the
					// else branch, which broadcasts only for register and unregister events.
					CloudPushMessage cloudMsg = JsonUtil.fromJson(receverMsg,
							CloudPushMessage.class);

					intent = new Intent();
					intent.setAction("com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED");

					if (cloudMsg != null
							&& !StringUtil.isEmpty(cloudMsg.getContent())) {
						// The message id becomes both the database key used for duplicate checks
						// and the EXTRA_NOTIFICATION_ID extra.
						long msgId = Long.valueOf(cloudMsg.getMessageId());

						MessageTable existMsg = mDbmanager.findMessage(msgId);

						// A redelivered id returns at once: no broadcast and no notification, even
						// in debug mode.
						if (existMsg != null) {
							return;
						}

						MessageTable dbmessage = new MessageTable();
						dbmessage.setId(msgId);
						dbmessage.setContent(receverMsg);
						dbmessage.setReceiveTime(Calendar.getInstance()
								.getTimeInMillis());

						// The message is stored before dispatch, so a later copy with the same id
						// is stopped by the check above.
						mDbmanager.insert(dbmessage);

						String temp = cloudMsg.getTitle();

						if (!StringUtil.isEmpty(temp)) {
							message = temp;
						}

						// Only NOTIFICATION sets doNotify and shows the content as notification
						// text. COMMAND and USERDEF take the title as it is, even when empty, and
						// keep the MESSAGE_RECEIVED action.
						switch (MessageType.valueOf(cloudMsg.getType())) {
						case NOTIFICATION:
							doNotify = true;
							notifyMsg = cloudMsg.getContent();
							intent.setAction("com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED");
							break;
						case COMMAND:
						case USERDEF: {
							message = cloudMsg.getTitle();
							intent.setAction("com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED");
							break;
						}
						default:
							break;
						}

						appKey = cloudMsg.getAppKey();

						// When the app key has a stored package, the broadcast is limited to that
						// package. Otherwise it goes out without a package restriction.
						if (appKey != null) {
							AppInfoTable appinfo = mDbmanager.findAppInfo(appKey);
							if (appinfo != null
									&& appinfo.getPackageName() != null) {
								intent.setPackage(appinfo.getPackageName());
							}
						}

						intent.putExtra("APPKEY", appKey);

						intent.putExtra("EXTRA_MESSAGE", receverMsg);

						intent.putExtra("EXTRA_NOTIFICATION_ID", msgId);

						getApplicationContext().sendBroadcast(intent);
					} else {
						// appKey is still null on this path, so the APPKEY extra is null for
						// register and unregister broadcasts.
						if (isUnRegister || isRegister) {
							intent.putExtra("APPKEY", appKey);
							intent.putExtra("EXTRA_MESSAGE", receverMsg);

							if (isUnRegister) {
								intent.setAction("com.neusoft.saca.cloudpush.sdk.UNREGISTRATION");
							} else {
								if (isRegister) {
									intent.setAction("com.neusoft.saca.cloudpush.sdk.REGISTRATION");
									intent.putExtra(
											"DEVICE_TOKEN",
											CommonUtil
													.getDeviceToken(mContext));
								}
							}

							// Register and unregister results are delivered only to this service's
							// own package.
							intent.setPackage(getPackageName());
							getApplicationContext().sendBroadcast(intent);
						}
					}
				}

				// In debug mode even error and status strings appear as notifications. A null
				// appKey makes the icon and launch intent fall back to this service's own package.
				if (CommonUtil.debugMode() || doNotify) {
					NotificationManager nm = (NotificationManager) CloudPushService.this
							.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

					Notification notifi = new Notification(getAppIcon(mContext,
							appKey), message, System.currentTimeMillis());

					notifi.defaults = Notification.DEFAULT_SOUND;
					notifi.flags = Notification.FLAG_AUTO_CANCEL;

					// Replaces the broadcast intent with the target package's launch intent, so
					// tapping the notification opens that app.
					intent = getStartIntent(mContext, appKey);

					PendingIntent pintent = PendingIntent.getActivity(
							getApplicationContext(), 0, intent, 0);
					notifi.setLatestEventInfo(getApplicationContext(), message,
							notifyMsg, pintent);

					// For example, the first notification uses id 0 and leaves notifyId at 1.
					nm.notify(notifyId++, notifi);
				}
			}
		};
	}

	/**
	 * 创建
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The stub must exist before the first bind, because onBind returns this field directly.
		cloudPushImpl = new CloudPushServiceImpl();
		// Each heartbeat and reconnect pair shares the application context and differs only in the
		// boolean flag; the fields named stop get true.
		startHeartbeat = new HeartbeatService(getApplicationContext(), false);
		stopHeartbeat = new HeartbeatService(getApplicationContext(), true);
		startReconnect = new ReconnectService(getApplicationContext(), false);
		stopReconnect = new ReconnectService(getApplicationContext(), true);

		mContext = this;
		// Set to true here and passed to connection.start on each connect.
		isSocket = true;

		mDbmanager = CloudPushDatabaseManager
				.getInstance(getApplicationContext());

		// deleteMessage runs on every creation, before any message reaches the Handler.
		mDbmanager.deleteMessage();

		mMessageTitle = "CloudPush通知消息";
	}

	/**
	 * 绑定
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every client binding receives the same stub instance.
		return cloudPushImpl;
	}

	/**
	 * 取消绑定
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CPLog.i(TAG, "onDestroy");
		// Disconnect runs on a worker thread with a prepared Looper. cloudPushImpl is set to null
		// only after disconnect returns without a RemoteException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					if (cloudPushImpl != null) {
						cloudPushImpl.disconnect();
						cloudPushImpl = null;
					}
				} catch (RemoteException e) {
					CPLog.e(TAG, "onDestroy", e);
				}
			}
		}).start();
	}

	/**
	 * 获取应用图标
	 * 
	 * @param context
	 *            当前应用上下文
	 * @param appKey
	 *            应用KEY
	 * @return 返回图标资源ID
	 */
	private int getAppIcon(Context context, String appKey) {
		// Resolves the package from the app key and falls back to the system info icon when the
		// package cannot be found.
		String pkgName = getPkgNameByAppKey(context, appKey);

		if (mPackageManager == null) {
			mPackageManager = context.getPackageManager();
		}

		PackageInfo pkgInfo = null;
		try {
			pkgInfo = mPackageManager.getPackageInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			CPLog.e(TAG, "Could'nt retrieve package:" + pkgName);
		}
		return pkgInfo != null ? pkgInfo.applicationInfo.icon
				: android.R.drawable.ic_dialog_info;
	}

	/**
	 * 根据应用KEY获取包名
	 * 
	 * @param context
	 *            当前应用上下文
	 * @param appKey
	 *            应用KEY
	 * @return 返回包名
	 */
	private String getPkgNameByAppKey(Context context, String appKey) {
		// A null key, an unknown key or a row without a package name all resolve to this service's
		// own package.
		if (appKey != null) {
			AppInfoTable appinfo = mDbmanager.findAppInfo(appKey);

			if (appinfo != null && appinfo.getPackageName() != null) {
				return appinfo.getPackageName();
			}
		}

		return context.getPackageName();
	}

	/**
	 * Returns the package's launch intent, or an empty Intent when the package has none, so the
	 * PendingIntent always receives a non-null intent.
	 */
	private Intent getStartIntent(Context context, String appKey) {
		String pkgName = getPkgNameByAppKey(context, appKey);

		if (mPackageManager == null) {
			mPackageManager = context.getPackageManager();
		}

		Intent intent = mPackageManager.getLaunchIntentForPackage(pkgName);

		if (intent == null) {
			intent = new Intent();
		}
		return intent;
	}

	/**
	 * getService hands back the enclosing service instance. onBind returns cloudPushImpl, not this
	 * binder.
	 */
	public class CloudPushServiceBinder extends Binder {
		CloudPushService getService() {
			return CloudPushService.this;
		}
	}

	/**
	 * 接口实现类
	 * 
	 * 
	 */
	private class CloudPushServiceImpl extends ICloudPushService.Stub implements
			ConnectionListener {
		/** 连接 */
		private HTTPPersistentConnection connection;

		/** 推送 */
		private HTTPPersistentConnection sender;

		/** 注册 */
		private HTTPPersistentConnection register;

		/** 当前是否已连接 */
		private boolean isConnected = false;

		/** 当前是否已取消注册 */
		private boolean isUnRegister = false;

		/** 当前是否正在连接请求 */
		private boolean isConnecting = false;

		/**
		 * 停止连接
		 */
		@Override
		public synchronized void disconnect() throws RemoteException {
			// stop heartbeat
			new Thread(stopHeartbeat).start();
			// Stop heartbeat and stop reconnect are started first. After that, register and sender
			// are only released, while connection is also stopped. isConnected is cleared even if
			// stopping throws, but isConnecting is left unchanged.
			new Thread(stopReconnect).start();
			try {
				if (register != null) {
					register = null;
				}
				if (sender != null) {
					sender = null;
				}
				if (connection != null) {
					connection.stop();
					connection = null;
				}
				CPLog.v(TAG, "stop listen success!");
			} catch (Exception e) {
				connection = null;
				CPLog.e(TAG, "stop listen error: ", e);
			}
			isConnected = false;
		}

		/**
		 * 判断是否已连接
		 */
		@Override
		public boolean isConnected() throws RemoteException {
			// Reads the flag without synchronization, while connect and disconnect update it under
			// the stub's lock.
			return isConnected;
		}

		/**
		 * 发送心跳请求
		 */
		@Override
		public void heartbeat() throws RemoteException {
			CPLog.d(TAG, "heartbeat begin");
			// A local copy keeps the null and stopped check and the heartbeat call on one object,
			// even if another thread clears the field meanwhile.
			HTTPPersistentConnection conn = connection;
			if (conn == null || conn.isStoped()) {
				new Thread(stopHeartbeat).start();
				new Thread(startReconnect).start();
				CPLog.d(TAG,
						"connection is null or stoped. restart connect...");
				return;
			}

			CPLog.d(TAG, "check heartbeat from server.");
			// A failed heartbeat tears the connection down, then starts stop heartbeat and start
			// reconnect.
			boolean rs = conn.heartbeat();
			if (!rs) {
				CPLog.d(TAG, "server is timeout...");
				disconnect();
				new Thread(stopHeartbeat).start();
				new Thread(startReconnect).start();
			}
		}

		/**
		 * 正常接收消息
		 */
		@Override
		public void onMessage(String msg) {
			Message message = handler.obtainMessage();
			// A heartbeat marker is replaced by a fixed payload before posting, so it also goes
			// through the Handler's parse step.
			if (!"EXTRA_HEART_BEAT".equals(msg)) {
				message.obj = msg;
			} else {
				message.obj = "{ok:1}\r\n";
			}
			message.what = WHAT_NOTIFICATION_MESSAGE;
			handler.sendMessage(message);

			// when we receive message, then restart heartbeat.
			new Thread(startHeartbeat).start();
		}

		@Override
		public void onError(BaseException e) {
			// Reported as FAILURE, which the Handler shows only in debug mode; both flags reset so
			// that a later connect can proceed.
			Message message = handler.obtainMessage();
			message.obj = e.getMessage();
			message.what = WHAT_NOTIFICATION_FAILURE;
			handler.sendMessage(message);
			isConnecting = false;
			isConnected = false;

			// start reconnection
			new Thread(stopHeartbeat).start();
			new Thread(startReconnect).start();
		}

		@Override
		public synchronized int register(String httpURL, RegInfo regInfo)
				throws RemoteException {
			// Each call replaces the register connection and logs in; the server's answer arrives
			// later through onSuccessful with LOGIN.
			if (register != null) {
				register = null;
			}
			register = new HTTPPersistentConnection(httpURL, "", "");
			register.setOnConnectionListener(this);
			register.login(regInfo);

			AppInfoTable appinfo = mDbmanager.findAppInfo(regInfo.getAppKey());

			// An app info row is written only when the key is not yet stored, so a later package
			// name for the same key is not recorded.
			if (appinfo == null || appinfo.getAppKey() == null) {
				AppInfoTable newcfg = new AppInfoTable();
				newcfg.setAppKey(regInfo.getAppKey());
				newcfg.setPackageName(regInfo.getAppPackageName());

				mDbmanager.insert(newcfg);
			}
			return 0;
		}

		@Override
		public int unregister(String httpURL, RegInfo regInfo)
				throws RemoteException {
			// Unlike register, this method is not synchronized, and it changes nothing in the
			// database.
			if (register != null) {
				register = null;
			}
			register = new HTTPPersistentConnection(httpURL, "", "");
			register.setOnConnectionListener(this);
			register.unregister(regInfo);

			return 0;
		}

		@Override
		public synchronized int connect(String httpURL, String deviceToken,
				String verifyCode, boolean retry) throws RemoteException {
			// Acts only when there is no live connection. Calls with an empty URL or token are
			// logged and dropped, and so is a call while a connect is pending and not yet
			// confirmed.
			if (connection == null || connection.isStoped()) {
				if (StringUtil.isEmpty(httpURL)
						|| StringUtil.isEmpty(deviceToken)) {
					CPLog.i(TAG, "connect url/deviceToken is empty");
				} else {
					if (isConnecting && !isConnected) {
						CPLog.i(TAG, "connecting...");
					} else {
						CPLog
								.d(TAG,
										"before connecting, disconnect old connection.");
						/** 先停三个连接 */
						this.disconnect();
						/** 设置为正在连接请求 */
						isConnecting = true;

						connection = new HTTPPersistentConnection(httpURL,
								deviceToken, verifyCode);
						connection.setOnConnectionListener(this);
						connection.start(isSocket);
					}
				}
			} else {
				CPLog.i(TAG, "connection is null or IS NOT STOP.");
			}
			return 0;
		}

		@Override
		public void onConnectionClosed() {
			// A closed connection is cleared and reconnection is started; the heartbeat is
			// stopped.
			connection = null;
			isConnected = false;
			new Thread(stopHeartbeat).start();
			new Thread(startReconnect).start();

		}

		@Override
		public void onSuccessful(ConnectionType type, String data) {
			int msgWhat = WHAT_NOTIFICATION_SUCCESS;
			String successMsg = "";
			// On a login ack, when no live connection exists, the device token and URL from the
			// ack are stored, the access node is connected, and the Handler receives the raw ack
			// JSON as a REGISTER event.
			if (ConnectionType.LOGIN.equals(type)) {// 服务器向设备发送登录验证, ack消息
				Gson gson = new Gson();
				AckMessage ack = gson.fromJson(data, AckMessage.class);
				if (ack != null) {
					if (connection == null || connection.isStoped()) {
						try {
							CPLog.d(TAG, "connect to access node server:"
									+ ack.getAccessNodeURL());
							String httpURL = ack.getAccessNodeURL();
							successMsg = "register successed. url=" + httpURL;
							CommonUtil.getDeviceToken(mContext);
							String devToken = ack.getDeviceToken();
							CommonUtil.setDeviceToken(ack.getDeviceToken());
							successMsg = data;
							msgWhat = WHAT_NOTIFICATION_REGISTER;
							CommonUtil.setConnectionURL(httpURL);
							this.connect(httpURL, devToken, ack
									.getVerificationCode(), false);
						} catch (RemoteException e) {
							CPLog.e(TAG, "error", e);
						}
					} else {
						CPLog
								.d(TAG,
										"already connected the server : "
												+ ack.getAccessNodeURL());
					}
				}
			} else if (ConnectionType.CONNECTION.equals(type)
					|| ConnectionType.RECONNECTION.equals(type)) {// 设备成功接入节点
				// Only a confirmed connection or reconnection sets isConnected and starts the
				// heartbeat.
				isConnecting = false;
				isConnected = true;
				successMsg = "connection/reconnection server ok.";
				CPLog.d(TAG, successMsg);
				// when connected server, then must send start heartbeat
				new Thread(startHeartbeat).start();
			} else if (ConnectionType.UNREGISTER.equals(type)) {// 注销设备
				// Unregistering clears the stored token and stops the heartbeat, but leaves the
				// connection itself open.
				isConnecting = false;
				CommonUtil.setDeviceToken(null);
				msgWhat = WHAT_NOTIFICATION_UNREGISTER;
				successMsg = "unregister device ok";
				new Thread(stopHeartbeat).start();
				CPLog.d(TAG, successMsg);
			}

			Message message = handler.obtainMessage();

			message.obj = successMsg;
			message.what = msgWhat;
			// A CONNECTION or RECONNECTION result keeps the SUCCESS code, so it is shown only in
			// debug mode. Each success type also starts stop reconnect right after posting.
			handler.sendMessage(message);

			// stop reconnection
			new Thread(stopReconnect).start();
		}

		@Override
		public int sendMessage(String httpURL,
				com.neusoft.saca.cloudpush.sdk.service.aidl.Message msg)
				throws RemoteException {
			// Calls sendAck on the current connection when one exists and returns 0 either way.
			if (connection != null) {
				connection.sendAck();
			}
			return 0;
		}

		@Override
		public String getDeviceToken() throws RemoteException {
			// Returns the token that CommonUtil keeps, which LOGIN acks set and UNREGISTER results
			// clear.
			return CommonUtil.getDeviceToken(mContext);
		}

		@Override
		public void setDebug(boolean debug) throws RemoteException {
			// The debug flag also decides whether the Handler shows notifications for
			// non-NOTIFICATION events.
			CommonUtil.setDebugMode(debug);
		}
	}
}
