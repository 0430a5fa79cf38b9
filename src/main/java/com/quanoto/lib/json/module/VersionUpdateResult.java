/*
 * Holds a response code and a VersionUpdateInfo list, both readable through getters.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.VersionUpdateInfo;

import java.util.List;

public class VersionUpdateResult {

	private String code;
	private List<VersionUpdateInfo> data;

	public String getCode() {
		return code;
	}

	public List<VersionUpdateInfo> getData() {
		return data;
	}
}
