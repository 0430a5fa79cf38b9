/*
 * Message body for a system notice: the common fields plus its text in messageContext.
 */
package com.sdk.im.views.message;

public class SystemMessage extends BaseMessage {
	private String messageContext;

	public String getMessageContext() {
		return messageContext;
	}

	public void setMessageContext(String messageContext) {
		this.messageContext = messageContext;
	}
}
