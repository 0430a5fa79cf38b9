/*
 * Holds a response code and a vcode string, each readable through its own getter.
 */
package com.quanoto.lib.json.module;

public class MobileResult {

	private String code;
	private String vcode;

	public String getCode() {
		return code;
	}

	public String getVcode() {
		return vcode;
	}
}
