/*
 * Turns business events (filings, viewings, visits, subscriptions, signings, customer allocation,
 * renovation reports) into push messages and, in two cases, into a notification on the local
 * device. Each sending method builds a title and a message from string resources, the current time
 * and its arguments, and copies them into a PushInfo. It serializes that PushInfo to JSON as the
 * extra payload and passes everything to sendPushRequest with an app alias chosen from the
 * receiver's role. sendPushRequest hands the request to PushServiceClient asynchronously. The
 * class has no instance state beyond two role-code constants, so its methods can be called in any
 * order.
 */
package com.quanoto.lib.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quanoto.lib.bean.HosekeeperData;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.server.PushServiceClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 单个用户推送请求处理器
 */
public class CloudPushHandler {

	/** 景纪人角色编码 */
	public static final int RECIVETYE_JINGJIREN = Constants.RoleType.AGENT
			.getRoleCode();
	/** 金管家角色编码 */
	public static final int RECIVETYE_JINGGUANJIA = Constants.RoleType.GOLDEN_HOUSE_KEEPER
			.getRoleCode();

	/**
	 * 给个人发送推送
	 * 
	 * @param appAlias
	 *            接收方APP别名
	 * @param context
	 *            发送人的上下文
	 * @param reciverID
	 *            推送接收人ID
	 * @param message
	 *            推送消息内容
	 * @param extmessage
	 *            推送附加内容(JSON)
	 * @param title
	 *            标题
	 * @param deviceToken
	 *            登录后获得的设备id (可为空)
	 */
	private void sendPushRequest(String appAlias, Context context,
			String reciverID, String message, String extmessage, String title,
			String deviceToken) {
		// A new client is built from the caller's context on every push; nothing is cached or
		// reused between calls.
		PushServiceClient psc = new PushServiceClient(context);
		// The request runs asynchronously, so this method returns before the server answers;
		// deviceToken is forwarded exactly as given, and most callers in this class pass null.
		psc.sendPushMessage(appAlias, reciverID, message, extmessage, title,
				deviceToken, new JsonHttpResponseHandler() {
					// Both callbacks only delegate to the superclass, so neither a failure nor a
					// success reaches the public send methods or their callers.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The response JSON is not read; success leaves no trace in this class.
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	/**
	 * 发送消息推送
	 * 
	 * @param context
	 *            上下文
	 * @param userID
	 *            推送发送者的ID
	 * @param reciverRole
	 *            推送接收人的角色
	 * @param reciverID
	 *            推送接收人ID
	 */
	public void sendOfflineMessageNotification(Context context, String userID,
			Constants.RoleType reciverRole, String reciverID) {
		// Title and body come from fixed resources with no placeholders, so every offline notice
		// has the same text whatever the sender or receiver.
		String title = context.getString(R.string.push_title_normal_message);
		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = context.getString(R.string.push_content_normal_message);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_SYSTEM);
		pushInfo.setTitle(title);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);

		// This Gson serializes only PushInfo fields marked with @Expose, so extmessage carries
		// just those fields.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		String extmessage = gson.toJson(pushInfo);

		// The alias is picked from the receiver role: AGENT goes to JINGJIREN_APP,
		// GOLDEN_HOUSE_KEEPER to JINGUANJIA_APP, MEMBER to JIAYUAN_APP, and the three project
		// roles share XIANGMUBAO_APP. A null role or any other role matches no branch, so nothing
		// is sent and no error is raised.
		if (reciverRole == Constants.RoleType.AGENT) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == Constants.RoleType.GOLDEN_HOUSE_KEEPER) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == Constants.RoleType.MEMBER) {
			// 家园会员
			sendPushRequest("JIAYUAN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == Constants.RoleType.PROJECT_MANAGER
				|| reciverRole == Constants.RoleType.PROJECT_SPECIALIST
				|| reciverRole == Constants.RoleType.CASE_FIELD_DIRECTOR) {
			// 项目宝
			sendPushRequest("XIANGMUBAO_APP", context, reciverID,
					message, extmessage, title, null);
		}
	}

	// 普通推送
	public void sendNormalizeNotification(Context context, Class<?> clazz) {
		String title = context.getString(R.string.push_title_normal_message);
		// Nothing goes to the push server here; the intent opens clazz when the user taps the
		// local notification, and the push_type extra lets that activity know it was opened this
		// way.
		Intent intent = new Intent(context, clazz);
		intent.putExtra("push_type", "notification");
		showNotification(context, intent, title,
				context.getString(R.string.push_content_normal_message));
	}

	// 预约看房推送
	public void sendAcceptLookHouseNotification(Context context,
			UserInfo userinfo, HosekeeperData GoldenKeeperInfo,
			String deviceToken, String buildingName, Class<?> clazz) {

		// String.format fills the resource's placeholder with buildingName. Arguments beyond the
		// placeholders are ignored, but a resource with more placeholders than arguments throws
		// MissingFormatArgumentException.
		String title = String.format(
				context.getString(R.string.push_title_order_see_house),
				buildingName);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_APPOINTLOOK);
		pushInfo.setCustomerTel(userinfo.getTel());

		// The message arguments go in this order: building name, golden keeper's name, golden
		// keeper's phone. The resource's placeholders must follow that order.
		pushInfo.setMessage(String.format(
				context.getString(R.string.push_message_order_see_house),
				buildingName, GoldenKeeperInfo.getName(),
				GoldenKeeperInfo.getTel()));

		pushInfo.setSenderUuid(userinfo.getUserId());
		pushInfo.setPushTime(AndroidHelper.getCurrentDataTime());
		pushInfo.setTitle(title);

		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		String extmessage = gson.toJson(pushInfo);

		Log.i("sendAcceptLookHouseNotification", extmessage);

		Intent intent = new Intent(context, clazz);
		intent.putExtra("push_type", "notification");
		// The notification is shown on this device with the title and the formatted message; no
		// request is made to PushServiceClient.
		showNotification(context, intent, title, pushInfo.getMessage());

	}

	/**
	 * Posts a local notification that opens the given intent. The intent is changed in place with
	 * an added flag. The notification id is always 0, so each call replaces the one currently
	 * shown by this method instead of adding another.
	 */
	protected void showNotification(Context context, Intent intent,
			String title, String message) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// CLEAR_TOP means that if the target activity is already in the task, the activities above
		// it are finished and it is brought forward instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A random request code makes each PendingIntent distinct. Without it, a later call with
		// an equal intent could match an existing PendingIntent and keep that one's extras; with
		// flags 0 no update or cancel behaviour is requested.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				new Random().nextInt(), intent,
				0);
		// The message serves as both ticker text and content text; the title appears only as the
		// content title.
		Notification notify2 = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_push_jiayuan).setTicker(message)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent).getNotification();

		// Assigning defaults replaces any earlier default settings, so sound is the only default
		// used; lights and vibration are not turned on.
		notify2.defaults = Notification.DEFAULT_SOUND; // 设置声音，默认是系统声音
		notify2.flags |= Notification.FLAG_AUTO_CANCEL; // Flags设为
														// Notification.FLAG_AUTO_CANCEL，表明当通知被用户点击时，通知将被清除。
		notificationManager.notify(0, notify2);
	}

	// 分配客户推送：客户的信息和时间都在此处生成
	public void sendAllocationCustomerNotification(Context context,
			UserInfo userinfo, Constants.HouseType type, String buildName) {

		// One timestamp is taken and used in both the message text and pushTime, so the two cannot
		// differ by the time it takes to format.
		String currentTime = AndroidHelper.getCurrentDataTime();
		// The house type enum is turned into a display string once and used in both the title and
		// the message.
		String acctype = AndroidHelper.getHouseType(context, type);
		String title = String
				.format(context
						.getString(R.string.push_title_accept_invate_request),
						acctype);
		// The message placeholders are filled in this order: customer name, phone, current time,
		// building name, house type text.
		String message = String.format(
				context.getString(R.string.push_message_accept_invate_request),
				userinfo.getName(), userinfo.getTel(), currentTime, buildName,
				acctype);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_CUSTOMALLOCATE);
		pushInfo.setCustomerTel(userinfo.getTel());
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userinfo.getUserId());
		pushInfo.setPushTime(currentTime);
		pushInfo.setTitle(title);

		// A plain Gson serializes every non-transient field of PushInfo whether or not it has
		// @Expose, so this payload can hold more fields than the filtered builder used in other
		// methods would write.
		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendAllocationCustomerNotification", message);

		// The receiver is the golden housekeeper id stored on the customer's UserInfo, and the
		// alias is always JINGUANJIA_APP, with no role check.
		sendPushRequest("JINGUANJIA_APP", context,
				userinfo.getGoldenHousekeeperId(), message, extmessage, title,
				null);
	}

	// 被预约看房人
	public void sendHouseBeOrderedNotification(Context context,
			PublishersData publisher, UserInfo OrderUserInfo,
			String deviceToken, String buildingName) {
		String currentTime = AndroidHelper.getCurrentDataTime();
		// Integer.parseInt throws NumberFormatException if the publisher role id is null or not
		// numeric; that happens here, before anything is built or sent.
		String RoleName = AndroidHelper.getRoleName(context,
				Integer.parseInt(publisher.getPublisherRoleId()));

		String title = String.format(
				context.getString(R.string.push_title_be_order_see_house),
				buildingName);
		String message = String.format(
				context.getString(R.string.push_message_be_order_see_house),
				buildingName, RoleName, OrderUserInfo.getName(),
				publisher.getPublisherTel());

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_CUSTOMALLOCATE);
		pushInfo.setCustomerTel(OrderUserInfo.getTel());
		pushInfo.setMessage(message);
		// The sender uuid is the publisher's id, the same id that is later used as the receiver.
		pushInfo.setSenderUuid(publisher.getPublisherId());
		pushInfo.setPushTime(currentTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendHouseBeOrderedNotification", message);

		// The role id is parsed again for each comparison. A member publisher goes to JIAYUAN_APP
		// and an agent goes to JINGJIREN_APP; any other role sends nothing. This is the one method
		// in the class that forwards the caller's deviceToken.
		if (Integer.parseInt(publisher.getPublisherRoleId()) == Constants.RoleType.MEMBER
				.getRoleCode()) {
			sendPushRequest("JIAYUAN_APP", context,
					publisher.getPublisherId(), message, extmessage, title,
					deviceToken);
		} else if (Integer.parseInt(publisher.getPublisherRoleId()) == Constants.RoleType.AGENT
				.getRoleCode()) {
			sendPushRequest("JINGJIREN_APP", context,
					publisher.getPublisherId(), message, extmessage, title,
					deviceToken);
		}

	}

	/**
	 * 报备有效推送
	 * 
	 * @param context
	 * @param userID
	 *            发送者ID
	 * @param buildName
	 * @param transactionId
	 * @param customerInfo
	 * @param reciverRole
	 *            接收者角色编码
	 * @param reciverID
	 *            金管家ID或景纪人ID
	 */
	public void sendFillingHouseValidNotification(Context context,
			String userID, String buildName, String transactionId,
			UserInfo customerInfo, int reciverRole, String reciverID) {

		String title = String.format(
				context.getString(R.string.push_title_filling_valid),
				buildName);
		// pushTime is used both inside the message text and as the payload's pushTime field.
		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_filling_valid),
				pushTime, buildName, customerInfo.getTel(),
				customerInfo.getName());

		PushInfo pushInfo = new PushInfo();
		// The transaction id is set only in this filing method; the other send methods leave it
		// unset in their payloads.
		pushInfo.setTransactionId(transactionId);
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTVALID);
		pushInfo.setCustomerTel(customerInfo.getTel());
		pushInfo.setTitle(title);
		pushInfo.setMessage(message);
		// The business status is the enum constant's toString() text and is sent as a string
		// inside the payload.
		pushInfo.setBusinessStatus(Constants.TrascationStatus.NEW_FILING_ACCEPT
				.toString());
		pushInfo.setSenderUuid(userID); // 发送者ID
		pushInfo.setPushTime(pushTime); // [推送报备时间]

		// 只序列化带 @Expose 注解的字段
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		String extmessage = gson.toJson(pushInfo);

		Log.i("sendFillingHouseValidNotification", message);

		// reciverRole is a raw int compared with the codes taken from RoleType. For example,
		// passing RECIVETYE_JINGGUANJIA selects JINGUANJIA_APP, while a member's code or any other
		// value sends nothing.
		if (reciverRole == RECIVETYE_JINGJIREN) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == RECIVETYE_JINGGUANJIA) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		}
	}

	/**
	 * Reports a rejected filing to an agent or golden keeper using the same routing as the
	 * valid-filing method. It sets no transaction id and no business status, and it serializes
	 * with a plain Gson.
	 */
	public void sendFillingHouseInvalidNotification(Context context,
			String userID, String buildName, UserInfo customerInfo,
			int reciverRole, String reciverID) {
		String title = String.format(
				context.getString(R.string.push_title_filling_invalid),
				buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_filling_invalid),
				pushTime, buildName, customerInfo.getTel(),
				customerInfo.getName());

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTINVALID);
		pushInfo.setCustomerTel(customerInfo.getTel());
		pushInfo.setPushTime(pushTime);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendFillingHouseInvalidNotification", message);

		if (reciverRole == RECIVETYE_JINGJIREN) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == RECIVETYE_JINGGUANJIA) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		}
	}

	/**
	 * 推送给项目宝的启动带看推送
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param reciverID
	 *            接收方的id,此处为项目宝
	 */
	public void sendlaunchSeeHouseNotification(Context context, String userID,
			String buildName, String reciverID) {
		// The title and the message each take only the building name; the sender id and the time
		// go only into the payload.
		String title = String.format(
				context.getString(R.string.push_title_launch_see_house),
				buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_launch_see_house),
				buildName);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTINVALID);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendlaunchSeeHouseNotification", message);
		// The alias is always XIANGMUBAO_APP, with no role check, so reciverID must belong to a
		// user of that app.
		sendPushRequest("XIANGMUBAO_APP", context, reciverID,
				message, extmessage, title, null);
	}

	/**
	 * 带看确认推送
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param customerName
	 * @param customerTel
	 *            客户电话
	 * @param reciverID
	 *            接收方id
	 * @param reciverRole
	 *            接收者的角色编码
	 */
	public void sendSeeHouseConfirmNotification(Context context, String userID,
			String buildName, String customerName, String customerTel,
			String reciverID, int reciverRole) {
		String title = String.format(
				context.getString(R.string.push_title_see_house_confirm),
				buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		// The message placeholders are filled in this order: time, building, customer name,
		// customer phone.
		String message = String.format(
				context.getString(R.string.push_message_see_house_confirm),
				pushTime, buildName, customerName, customerTel);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_LOOKCONFIRM);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		// The status is a different constant from the filing methods, so the receiver can tell the
		// stage of the transaction apart in the payload.
		pushInfo.setBusinessStatus(Constants.TrascationStatus.NEW_LOOKING_ACCEPT
				.toString());
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendSeeHouseConfirmNotification", message);

		// Only the two role codes held in the class constants are routed; any other code returns
		// without sending.
		if (reciverRole == RECIVETYE_JINGJIREN) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == RECIVETYE_JINGGUANJIA) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		}

	}

	/**
	 * 到访确认推送
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param customerName
	 * @param customerTel
	 * @param reciverID
	 *            接收者id
	 * @param deadline
	 * @param reciverRole
	 *            接收者角色编码
	 */
	public void sendVisitNotification(Context context, String userID,
			String buildName, String customerName, String customerTel,
			String reciverID, String deadline, int reciverRole) {
		String title = String.format(
				context.getString(R.string.push_title_visit_confirm), buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		// deadline is passed through as text in the fifth position and is not parsed or checked.
		String message = String.format(
				context.getString(R.string.push_message_visit_confirm),
				pushTime, buildName, customerName, customerTel, deadline);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_VISITCONFIRM);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendVisitNotification", message);

		// The routing is the same as in the other confirmation methods: an agent code goes to
		// JINGJIREN_APP, a golden keeper code to JINGUANJIA_APP, and anything else is dropped.
		if (reciverRole == RECIVETYE_JINGJIREN) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == RECIVETYE_JINGGUANJIA) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		}

	}

	/**
	 * 认购确认推送
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param customerName
	 * @param customerTel
	 * @param reciverID
	 *            接收者id
	 * @param reciverRole
	 *            接收者角色编码
	 */
	public void sendSubscriptionNotification(Context context, String userID,
			String buildName, String customerName, String customerTel,
			String reciverID, int reciverRole) {
		String title = String.format(
				context.getString(R.string.push_title_subscription_confirm),
				buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		// The message is filled in this order: time, building, customer name, customer phone. No
		// business status is added to this payload.
		String message = String.format(
				context.getString(R.string.push_message_subscription_confirm),
				pushTime, buildName, customerName, customerTel);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_SUBSCRIBECONFIRM);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendSubscriptionNotification", message);

		// An unmatched reciverRole sends nothing and gives the caller no signal.
		if (reciverRole == RECIVETYE_JINGJIREN) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == RECIVETYE_JINGGUANJIA) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		}

	}

	/**
	 * 签订确认推送
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param customerName
	 * @param customerTel
	 * @param reciverID
	 *            接收者id
	 * @param reciverRole
	 *            接收者角色编码,只能是景纪人/金管家
	 */
	public void sendOrderConfirmNotification(Context context, String userID,
			String buildName, String customerName, String customerTel,
			String reciverID, int reciverRole) {
		String title = String.format(
				context.getString(R.string.push_title_sign_confirm), buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		// The message placeholders follow the same order as the other confirmations: time,
		// building, customer name, customer phone.
		String message = String.format(
				context.getString(R.string.push_message_sign_confirm),
				pushTime, buildName, customerName, customerTel);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_ORDERCONFIRM);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);

		Log.i("sendOrderConfirmNotification", message);
		// The documented rule that the role can only be an agent or a golden keeper holds only
		// through these branches; any other value is ignored without error.
		if (reciverRole == RECIVETYE_JINGJIREN) {
			// 景纪人
			sendPushRequest("JINGJIREN_APP", context, reciverID,
					message, extmessage, title, null);
		} else if (reciverRole == RECIVETYE_JINGGUANJIA) {
			// 金管家
			sendPushRequest("JINGUANJIA_APP", context, reciverID,
					message, extmessage, title, null);
		}

	}

	/**
	 * 推送给景纪人的启动带看推送
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param reciverID
	 *            景纪人ID
	 */
	public void sendlaunchSeeHouseNotificationToAgent(Context context,
			String userID, String buildName, String reciverID) {
		// This uses the same title and message resources as sendlaunchSeeHouseNotification; the
		// only difference is the alias, JINGJIREN_APP.
		String title = String.format(
				context.getString(R.string.push_title_launch_see_house),
				buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_launch_see_house),
				buildName);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTINVALID);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendlaunchSeeHouseNotification", message);
		// The alias is fixed to JINGJIREN_APP, so reciverID is expected to be an agent's id.
		sendPushRequest("JINGJIREN_APP", context, reciverID, message,
				extmessage, title, null);

	}

	// 推送给景纪人的定调价推送信息
	public void sendDeterminedNotification(Context context, String userID,
			String buildName, String reciverID) {

		// The title and the message each insert only the building name.
		String title = String.format(
				context.getString(R.string.push_title_determined), buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_determined), buildName);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTINVALID);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendDeterminedNotification", message);
		// The alias is always JINGJIREN_APP, with no role argument.
		sendPushRequest("JINGJIREN_APP", context, reciverID, message,
				extmessage, title, null);

	}

	/**
	 * 推送给景纪人的到访推送信息
	 * 
	 * @param context
	 * @param userID
	 * @param buildName
	 * @param reciverID
	 *            景纪人ID
	 */
	public void sendVisitedNotification(Context context, String userID,
			String buildName, String reciverID) {
		// The title and the message each take the building name as their only argument.
		String title = String.format(
				context.getString(R.string.push_title_visited), buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_visited), buildName);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTINVALID);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendVisitedNotification", message);
		// The alias is always JINGJIREN_APP, with no role check.
		sendPushRequest("JINGJIREN_APP", context, reciverID, message,
				extmessage, title, null);
	}

	// 推送给景纪人的签约推送信息
	public void sendSignedNotification(Context context, String userID,
			String buildName, String reciverID) {
		// The title and the message each take the building name as their only argument.
		String title = String.format(
				context.getString(R.string.push_title_signed), buildName);

		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_signed), buildName);

		PushInfo pushInfo = new PushInfo();
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_REPORTINVALID);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendVisitedNotification", message);
		// The alias is always JINGJIREN_APP, with no role check.
		sendPushRequest("JINGJIREN_APP", context, reciverID, message,
				extmessage, title, null);

	}

	/**
	 * 装修报备推送
	 * 
	 * @param context
	 * @param userID
	 *            发起者
	 * @param tel
	 *            客户号码
	 * @param reciverID
	 *            接收者
	 */
	public void sendBaoHousesNotification(Context context, String userID,
			String tel, String reciverID) {
		// The title resource takes no arguments; only the message includes the customer's phone
		// number.
		String title = context.getString(R.string.push_title_baohouses_valid);
		String pushTime = AndroidHelper.getCurrentDataTime();
		String message = String.format(
				context.getString(R.string.push_message_baohouses), tel);

		PushInfo pushInfo = new PushInfo();
		// The customer phone is stored both in the message text and in the customerTel field, so
		// the receiver can read it without parsing the text.
		pushInfo.setNotificationType(PushInfo.NOTIFICATION_TYPE_DECORATION);
		pushInfo.setMessage(message);
		pushInfo.setSenderUuid(userID);
		pushInfo.setCustomerTel(tel);
		pushInfo.setPushTime(pushTime);
		pushInfo.setTitle(title);

		Gson gson = new Gson();
		String extmessage = gson.toJson(pushInfo);
		Log.i("sendVisitedNotification", message);

		// The alias is always JINGUANJIA_APP, so reciverID should be a golden keeper's id.
		sendPushRequest("JINGUANJIA_APP", context, reciverID, message,
				extmessage, title, null);

	}

}
