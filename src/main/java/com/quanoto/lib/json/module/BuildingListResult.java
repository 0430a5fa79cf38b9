/*
 * Holds a response code and a BuildingListInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.BuildingListInfo;

import java.util.List;

public class BuildingListResult {

	private String code;
	private List<BuildingListInfo> data;

	public List<BuildingListInfo> getData() {
		return data;
	}
}
