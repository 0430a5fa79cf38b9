/*
 * Holds a response code and a BaseTagsInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.BaseTagsInfo;

import java.util.List;

public class BaseTagsResult {

	private String code;
	private List<BaseTagsInfo> data;

	public List<BaseTagsInfo> getData() {
		return data;
	}
}
