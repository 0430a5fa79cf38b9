/*
 * A protocol message that adds the int code of the button pressed on a card.
 */
package com.sdk.im.protocol;

public class CF1Bean extends BaseMessageBean {
	// 点击的按钮
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
