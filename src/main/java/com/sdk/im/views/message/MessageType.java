/*
 * Ties each kind of chat message to the string id used as msgType; build finds a constant by that
 * id.
 */
package com.sdk.im.views.message;

/**
 * 消息类型（MF1 的 msgType）
 */
public enum MessageType {
	MESSAGE_STYLE_TEXT("text"),
	MESSAGE_STYLE_CONFIRM("confirm"),
	MESSAGE_STYLE_CARD("card"),
	MESSAGE_STYLE_SYSTEM("system"),
	MESSAGE_STYLE_VOICE("voice"),
	MESSAGE_STYLE_CAMERA("camera");

	private String id;

	MessageType(String id) {
		this.id = id;
	}

	public String getValue() {
		return id;
	}

	public static MessageType build(String id) {
		for (MessageType msg : MessageType.values()) {
			if (msg.getValue().equals(id)) {
				return msg;
			}
		}
		// Unknown ids and null both reach here, since equals on a constant's id never matches
		// null.
		return null;
	}
}
