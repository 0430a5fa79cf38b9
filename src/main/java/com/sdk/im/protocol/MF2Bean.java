/*
 * A protocol message carrying a custom JSON string and its id, both kept as raw text and not
 * parsed here.
 */
package com.sdk.im.protocol;

public class MF2Bean extends BaseMessageBean {
	// 自定义json id
	private String jsonId;
	// 自定义json
	private String jsonStr;

	public String getJsonId() {
		return jsonId;
	}

	public void setJsonId(String jsonId) {
		this.jsonId = jsonId;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
}
