/*
 * Login result holding a code (1 means success), the user id, the app key id and a token. Unlike
 * the message beans, it does not extend BaseMessageBean.
 */
package com.sdk.im.protocol;

public class L99Bean {
	// 1 登录成功
	private int code;
	private String userId;
	private String appKeyId;
	private String token;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppKeyId() {
		return appKeyId;
	}

	public void setAppKeyId(String appKeyId) {
		this.appKeyId = appKeyId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
