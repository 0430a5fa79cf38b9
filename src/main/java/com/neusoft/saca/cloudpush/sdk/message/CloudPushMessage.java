/*
 * Gson target for a pushed message: each field is filled from the JSON key with its own name,
 * except messageId, which reads MsgId; there are getters only, no setters.
 */
package com.neusoft.saca.cloudpush.sdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息：接入节点推送的一行 {"MsgId":..}，或注册应答里的离线消息
 */
public class CloudPushMessage extends BaseMessage {
	@SerializedName("MsgId")
	private long messageId;
	/**
	 * Filled from the JSON key COD and read back through getCode.
	 */
	private int COD;
	private String appKey;
	/** 消息类型，见MessageType */
	private int type;
	private String title;
	private String content;
	/** 附加内容(JSON文本) */
	private String extras;

	public long getMessageId() {
		return messageId;
	}

	public int getCode() {
		return COD;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getExtras() {
		return extras;
	}
}
