/*
 * Abstract broadcast receiver for the cloud push SDK. It dispatches on the intent action:
 * registration, unregistration, custom message or notification. Message payloads are turned into
 * status-bar notifications. A payload is parsed from the message JSON into its extras array, then
 * into the inner "Content" JSON, then classified as an ExtrasType and mapped onto a bean before
 * the notification is shown. Subclasses supply init, the device-token callback, the handling of
 * normal messages, the intent for system notifications and their storage. They must also set
 * AppName and mNotificationActivity, because getAppIcon and showNotificationMsg read those fields.
 */
package com.quanoto.lib.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.PushMessageInfo;
import com.quanoto.lib.jinmanager.R;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.neusoft.saca.cloudpush.sdk.message.AckMessage;
import com.neusoft.saca.cloudpush.sdk.message.CloudPushMessage;
import com.neusoft.saca.cloudpush.sdk.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class QuanotoCloudPushReceiver extends BroadcastReceiver {
	public static final String EXTAR_PUSH_TYPE = "push_type";
	public static final String PUSH_TYPE_MESSAGE = "message";
	public static final String PUSH_TYPE_NOTIFICATION = "notification";

	private static final String TAG = "CloudPushReceiver";
	public static final String JINGJIREN_APP = "JINGJIREN_APP";
	public static final String JIAYUAN_APP = "JIAYUAN_APP";
	public static final String XIANGMUBAO_APP = "XIANGMUBAO_APP";
	public static final String JINGUANJIA_APP = "JINGUANJIA_APP";

	private static final int NOTIFICATION_FLAG = 1;
	protected String mUserID = "";
	protected int mNotificationIcon = 0;
	/**
	 * Static, so the last registered token outlives the receiver instance that received it.
	 */
	private static String deviceToken = null;// 注册成功后将deviceToken保存在这里
	protected String AppName = null;
	protected Class<Activity> PenddingActivity = null;
	protected Class<?> mNotificationActivity;
	protected Class<?> mIMActivity;

	public QuanotoCloudPushReceiver() {
	}

	public void setAppName(String name) {
		AppName = name;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Runs before anything else so that subclass-provided fields are ready for the branches
		// below.
		init();
		String Appkey = SacaCloudPush.getAppkey(context);
		Log.d(TAG, "onReceive - SacaCloudPush.getAppkey(context) Appkey = " + Appkey);
		Log.d(TAG, "onReceive - SacaCloudPush.getAppkey(context) getUdid = " + SacaCloudPush.getUdid(context));
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(context, extras, false));
		// The message and notification branches only act when this APPKEY equals the key the SDK
		// reports for this context.
		String appKey = intent.getStringExtra("APPKEY");
		Log.d(TAG, "onReceive - appKey = " + appKey);

		if ("com.neusoft.saca.cloudpush.sdk.REGISTRATION".equals(intent.getAction())) {
			String messge = intent.getStringExtra("EXTRA_MESSAGE");
			intent.getStringExtra("EXTRA_EXTRA");

			// The acknowledgement JSON supplies the access node URL that is copied into the bundle
			// below.
			AckMessage cp = JsonUtil.fromJson(messge, AckMessage.class);
			String regId = extras.getString("DEVICE_TOKEN");

			String showMsg = "注册成功。tokenID : " + regId;
			Log.d(TAG, "onReceive - SacaCloudPush.getAppkey(context) getUdid = "
					+ SacaCloudPush.getUdid(context));

			// The token is stored before the subclass callback, so the callback already sees the
			// new value.
			deviceToken = regId;
			onGetDeviceToken(context, regId);
			extras.putString("EXTRA_MESSAGE", null);
			extras.putString("DEVICE_TOKEN", regId);
			extras.putString("EXTRA_EXTRA", showMsg);
			extras.putString("ANC_URL", cp.getAccessNodeURL());
			Log.d(TAG, "注册成功。tokenID : " + regId);
		} else if ("com.neusoft.saca.cloudpush.sdk.UNREGISTRATION".equals(intent
				.getAction())) {
			SacaCloudPush.stopPush(context.getApplicationContext());
			Log.d(TAG, "反注册成功。");
		} else if ("com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			if (SacaCloudPush.getAppkey(context).equals(appKey)) {
				String messge = intent.getStringExtra("EXTRA_MESSAGE");
				String message = null;
				try {
					// The re-encoded string is only logged. processCustomMessage reads
					// EXTRA_MESSAGE from the bundle again itself.
					message = new String(messge.getBytes(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "接收到推送下来的自定义消息: " + message);
				processCustomMessage(context, extras);
			}
		} else if ("com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			if (SacaCloudPush.getAppkey(context).equals(appKey)) {
				Log.d(TAG, "接收到推送下来的通知");
				long notifactionId = extras
						.getLong("EXTRA_NOTIFICATION_ID");
				// Notifications take the same path as custom messages, so both build a
				// notification from EXTRA_MESSAGE.
				processCustomMessage(context, extras);
				Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			} else {
				// Only a notification whose app key does not match is logged here. Actions other
				// than the four checked above pass through silently.
				Log.d(TAG, "Unhandled intent - " + intent.getAction());
			}
		}
	}

	protected abstract void init();

	protected abstract void onGetDeviceToken(Context context, String deviceToken);

	/**
	 * EXTRA_NOTIFICATION_ID is stored as a long, so it is read with getLong. For other keys
	 * getString yields null when the value is not a String.
	 */
	private String printBundle(Context context, Bundle bundle, boolean show) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("EXTRA_NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getLong(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString("EXTRA_MESSAGE");
		showNotificationMsg(context, message);
	}

	/**
	 * The nested choice maps each known app name to its icon, and any other name falls back to the
	 * jinguanjia icon. For example, JIAYUAN_APP gives icon_push_jiayuan. AppName.equals is called
	 * directly, so AppName must be set before a notification is built.
	 */
	public int getAppIcon() {
		return AppName.equals(JINGUANJIA_APP) ? R.drawable.icon_push_jinguanjia
				: (AppName.equals(JINGJIREN_APP) ? R.drawable.icon_push_jingjiren
						: (AppName.equals(XIANGMUBAO_APP) ? R.drawable.icon_push_xiangmubao
								: (AppName.equals(JIAYUAN_APP) ? R.drawable.icon_push_jiayuan
										: R.drawable.icon_push_jinguanjia)));
	}

	/**
	 * Returns without showing anything when the push has no extras or getExtrasType cannot
	 * classify them.
	 */
	protected void showNotificationMsg(Context context, String messge) {
		CloudPushMessage cp = JsonUtil.fromJson(messge, CloudPushMessage.class);
		if (cp.getExtras() == null)
			return;
		String extras = getExtraString(cp.getExtras());
		ExtrasType type = getExtrasType(extras);

		if (type == null)
			return;

		switch (type) {
			case EX_WEB_MESSAGE:
			case EX_APP_MESSAGE:
				// Web and app messages share this path. The subclass sees the parsed message
				// before the notification is posted.
				Intent intentMessage = new Intent(context, mNotificationActivity);
				intentMessage.putExtra(EXTAR_PUSH_TYPE, PUSH_TYPE_MESSAGE);
				PushMessageInfo messageEntity = (PushMessageInfo) JsonParserUtil.getJson(extras,
						PushMessageInfo.class);
				onReciveNormalMessage(context, messageEntity);
				showNotification(context, intentMessage, cp.getTitle(), messageEntity.getMessage());
				break;
			// 系统消息
			case EX_SYSTEM_NOTIFY:
				PushInfo notifyEntity = (PushInfo) JsonParserUtil.getJson(extras,
						PushInfo.class);
				// The subclass picks the target activity from the numeric notificationType.
				Intent intent = initNotifyIntent(context, notifyEntity.getNotificationType());
				
				onSaveNotificationMesage(notifyEntity);
				showNotification(context, intent, cp.getTitle(), notifyEntity.getMessage());
				break;
		}
	}
	
	protected abstract void onReciveNormalMessage(Context context, PushMessageInfo info);
	protected abstract Intent initNotifyIntent(Context context, int pushType);
	protected abstract void onSaveNotificationMesage(PushInfo entity);

	/**
	 * Parses extras as a JSON object. If messageType is "MsgTypeSubscribe", senderFrom chooses web
	 * or app. Any other messageType returns null without looking at notificationType. When
	 * messageType is missing, get throws JSONException and the catch checks notificationType,
	 * first as an Integer and then as a numeric String. For example, {"notificationType":"3"}
	 * fails the Integer cast, is caught by e1, and parses to EX_SYSTEM_NOTIFY. If parsing fails
	 * outright, responseObj is still the empty object created above, so both fallbacks find
	 * nothing and the result is null.
	 */
	private ExtrasType getExtrasType(String extras) {
		ExtrasType extrasType = null;
		JSONObject responseObj = new JSONObject();

		if (extras == null)
			return null;

		try {
			responseObj = (JSONObject) (new JSONTokener(extras).nextValue());
			String messageType = (String) responseObj.get("messageType");
			if (messageType.equals("MsgTypeSubscribe")) {
				String senderFrom = (String) responseObj.get("senderFrom");
				if ("web".equals(senderFrom)) {
					extrasType = ExtrasType.EX_WEB_MESSAGE;
				} else if ("app".equals(senderFrom)) {
					extrasType = ExtrasType.EX_APP_MESSAGE;
				}
			}
		} catch (JSONException e) {
			try {
				Integer notificationType = (Integer) responseObj.get("notificationType");
				if (notificationType != null) {
					extrasType = ExtrasType.EX_SYSTEM_NOTIFY;
				}
			} catch (Exception e1) {
				try {
					String notificationTypeString = (String) responseObj.get("notificationType");
					// Integer.valueOf either returns a value or throws NumberFormatException, so a
					// non-numeric string lands in the catch below and leaves the type null.
					if (Integer.valueOf(notificationTypeString) != null) {
						extrasType = ExtrasType.EX_SYSTEM_NOTIFY;
					}
				} catch (Exception e22) {
					e22.printStackTrace();
				}
			}
		}
		return extrasType;
	}

	public enum ExtrasType {
		EX_WEB_MESSAGE, EX_APP_MESSAGE, EX_SYSTEM_NOTIFY
	}

	/**
	 * Expects a JSON array whose first element is a string holding a JSON object, and returns that
	 * object's "Content" field. For example, ["{\"Content\":\"...\"}"] yields the inner text. A
	 * JSON error returns null, which getExtrasType turns into no notification.
	 */
	private String getExtraString(String contentString) {
		JSONArray jsonArray;
		String content = null;
		try {
			jsonArray = (JSONArray) new JSONTokener(contentString).nextValue();
			contentString = jsonArray.getString(0);
			JSONObject responseObj = (JSONObject) (new JSONTokener(contentString).nextValue());
			content = (String) responseObj.get("Content");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return content;
	}

	protected void showNotification(Context context, Intent intentMessage, String title, String content) {
		// 在通知栏显示消息
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random request code keeps each PendingIntent separate. Otherwise a matching earlier
		// one would be reused with its old extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				new Random().nextInt(), intentMessage,
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(getAppIcon())
				.setTicker(content).setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent).getNotification();
		notification.defaults = NOTIFICATION_FLAG; // 默认提示音
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后终止通知
		// The fixed id 0 means each new push replaces the notification currently shown.
		notificationManager.notify(0, notification);
	}

}
