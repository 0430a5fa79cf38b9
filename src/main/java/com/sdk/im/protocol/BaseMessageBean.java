/*
 * Common fields of a protocol message: sender and receiver user ids, message and chat UUIDs, a tag
 * string and the ProtocolType. CF1Bean and MF2Bean extend it with their own payloads. The class
 * has only getters and setters, with no validation.
 */
package com.sdk.im.protocol;

public class BaseMessageBean {
	private String userId;
	private String toUserId;
	private String msgUuid;
	private String chatUuid;
	private String tag;
	private ProtocolType type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getMsgUuid() {
		return msgUuid;
	}

	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public String getChatUuid() {
		return chatUuid;
	}

	public void setChatUuid(String chatUuid) {
		this.chatUuid = chatUuid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ProtocolType getType() {
		return type;
	}

	public void setType(ProtocolType type) {
		this.type = type;
	}
}
