/*
 * Marks whether a confirm card still shows its two buttons (0) or has been handled (1), as an int
 * ConfirmCardMessage stores.
 */
package com.sdk.im.views.message;

/**
 * 确认卡片的状态：显示按钮，或已处理不再显示按钮
 */
public enum CardTypeState {
	TWO_BUTTON(0),
	NO_BUTTON(1);

	private int value;

	CardTypeState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
