/*
 * Holds a response code and a BaseInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.BaseInfo;

import java.util.List;

public class BaseInfoResult {

	private String code;
	private List<BaseInfo> data;

	public List<BaseInfo> getData() {
		return data;
	}
}
