/*
 * Push notification that is saved as a row in the notice table and can be turned into JSON with
 * Gson. notificationType holds one of the NOTIFICATION_TYPE constants, 0 through 9. id and userID
 * carry no @Expose, so a Gson instance built to require it leaves them out.
 */
package com.quanoto.lib.bean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanoto.lib.db.DBConstants;

/**
 * 推送通知：收到后存入通知表；发送时只序列化带 @Expose 的字段
 */
@DatabaseTable(tableName = DBConstants.TNAME_NOTICE)
public class PushInfo {
	/** 系统消息 */
	public static final int NOTIFICATION_TYPE_SYSTEM = 0;
	/** 预约看房 */
	public static final int NOTIFICATION_TYPE_APPOINTLOOK = 1;
	/** 分配客户 */
	public static final int NOTIFICATION_TYPE_CUSTOMALLOCATE = 2;
	/** 报备有效 */
	public static final int NOTIFICATION_TYPE_REPORTVALID = 3;
	/** 报备无效 */
	public static final int NOTIFICATION_TYPE_REPORTINVALID = 4;
	/** 带看确认 */
	public static final int NOTIFICATION_TYPE_LOOKCONFIRM = 5;
	/** 到访确认 */
	public static final int NOTIFICATION_TYPE_VISITCONFIRM = 6;
	/** 认购确认 */
	public static final int NOTIFICATION_TYPE_SUBSCRIBECONFIRM = 7;
	/** 签约确认 */
	public static final int NOTIFICATION_TYPE_ORDERCONFIRM = 8;
	/** 装修报备 */
	public static final int NOTIFICATION_TYPE_DECORATION = 9;

	/**
	 * Generated by ORMLite on insert and never read through this type.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Read as a plain int; values outside 0 to 9 have no named constant.
	 */
	@DatabaseField
	@Expose
	private int notificationType;
	@DatabaseField
	@Expose
	private String title;
	@DatabaseField
	@Expose
	private String message;
	@DatabaseField
	@Expose
	private String senderUuid;
	/**
	 * Kept as text, so no date parsing happens here.
	 */
	@DatabaseField
	@Expose
	private String pushTime;
	/**
	 * customerTel, transactionId and businessStatus are strings passed through unchanged;
	 * transactionId can be set but not read here.
	 */
	@DatabaseField
	@Expose
	private String customerTel;
	@DatabaseField
	@Expose
	private String transactionId;
	@DatabaseField
	@Expose
	private String businessStatus;
	/**
	 * Set locally to tag the row with its user; it is stored in the table but not in exposed JSON.
	 */
	@DatabaseField
	private String userID;

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSenderUuid(String senderUuid) {
		this.senderUuid = senderUuid;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getCustomerTel() {
		return customerTel;
	}

	public void setCustomerTel(String customerTel) {
		this.customerTel = customerTel;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
