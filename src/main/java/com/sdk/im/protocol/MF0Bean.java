/*
 * Holds an integer code and a message uuid string, read and written only through plain accessors.
 */
package com.sdk.im.protocol;

public class MF0Bean {
	private int code;
	// 随机id
	private String msgUuid;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsgUuid() {
		return msgUuid;
	}
	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}
}
