/*
 * Maps message kinds to the integer codes 1 to 4 and back.
 */
package com.neusoft.saca.cloudpush.sdk.message;

/**
 * @description 消息类型
 */
public enum MessageType {
	
	NOTIFICATION(1),
	COMMAND(2),
	CONFIRM(4),
	USERDEF(3);
	private int value = 0;

	private MessageType(int value) { 
		this.value = value;
	}

	/**
	 * Overloads the built-in name-based valueOf, and any code outside 1 to 4, such as 0 or 5,
	 * falls back to NOTIFICATION instead of failing.
	 */
	public static MessageType valueOf(int value) { 
		MessageType type;
		switch (value) {
		case 1:
			type = MessageType.NOTIFICATION;
			break;
		case 2:
			type = MessageType.COMMAND;
			break;
		case 3:
			type = MessageType.USERDEF;
			break;
		case 4:
			type = MessageType.CONFIRM;
			break;
		default:
			type = MessageType.NOTIFICATION;
			break;
		}
		return type;
	}

	public int value() {
		return this.value;
	}
}
