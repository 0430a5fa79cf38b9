/*
 * Holds a response code and a list of strings; only the list is readable.
 */
package com.quanoto.lib.json.module;

import java.util.List;

public class DeviceTokenAndChatIdResult {

	private String code;
	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
