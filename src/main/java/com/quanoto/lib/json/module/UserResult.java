/*
 * Holds a response code and one UserInfo; UserClient.login parses successful replies into it.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.UserInfo;

public class UserResult {

	private String code;
	private UserInfo data;

	public String getCode() {
		return code;
	}

	public UserInfo getData() {
		return data;
	}
}
