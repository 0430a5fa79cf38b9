/*
 * Extends BaseMessageBean with a message type string and a JSON message body, both stored exactly
 * as the setters receive them.
 */
package com.sdk.im.protocol;

public class MF1Bean extends BaseMessageBean {
	private String msgType;
	private String jsonMessage;
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String messageType) {
		this.msgType = messageType;
	}

	public String getJsonMessage() {
		return jsonMessage;
	}

	public void setJsonMessage(String jsonMessage) {
		this.jsonMessage = jsonMessage;
	}

}
