/*
 * Holds the fields every chat message body shares; msgType and layoutType keep the MessageType
 * string and the LayoutType int rather than the enums, so the json holds plain values.
 */
package com.sdk.im.views.message;

/**
 * 聊天消息的公共部分，以 json 保存在 MessageEntity.jsonMessage 中
 */
public class BaseMessage {
	private String msgUuid;
	private String msgType;		// MessageType 的值
	private int layoutType;		// LayoutType 的值
	private long date;
	private boolean readed;

	// 会话id + 发送方id + 时间
	public String buildMsgUuid(String chatUuid, String userId) {
		// Only returns the id without storing it; calls in the same millisecond for the same chat
		// and user return equal ids.
		return chatUuid + "_" + userId + "_" + System.currentTimeMillis();
	}

	public String getMsgUuid() {
		return msgUuid;
	}

	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
