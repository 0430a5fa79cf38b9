/*
 * Names the two confirm card buttons by the int code carried in CF1; build maps a code back to its
 * button.
 */
package com.sdk.im.views.message;

/**
 * 确认卡片的按钮（CF1 的 code）
 */
public enum ConfirmCardButtonId {
	LEFT_BUTTON(0),
	RIGHT_BUTTON(1);

	private int value;

	ConfirmCardButtonId(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ConfirmCardButtonId build(int value) {
		for (ConfirmCardButtonId id : ConfirmCardButtonId.values()) {
			if (id.getValue() == value) {
				return id;
			}
		}
		// Any code other than 0 or 1 ends here with null.
		return null;
	}
}
