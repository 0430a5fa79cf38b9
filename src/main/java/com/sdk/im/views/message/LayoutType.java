/*
 * Gives each chat row layout a fixed int, 0 send, 1 receive, 2 system, which BaseMessage keeps as
 * layoutType.
 */
package com.sdk.im.views.message;

/**
 * 消息在聊天界面的布局：发送、接收、系统
 */
public enum LayoutType {
	LAYOUT_SEND(0),
	LAYOUT_RECEIVE(1),
	LAYOUT_SYSTEM(2);

	private int value;

	LayoutType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
