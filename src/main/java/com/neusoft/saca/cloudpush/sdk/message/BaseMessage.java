/*
 * Base of the server message types; Gson fills deviceToken from the JSON key of the same name.
 */
package com.neusoft.saca.cloudpush.sdk.message;

/**
 * 服务器消息的公共部分：设备令牌
 */
public class BaseMessage {
	private String deviceToken;

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
