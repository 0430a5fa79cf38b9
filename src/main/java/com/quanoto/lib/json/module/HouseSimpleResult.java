/*
 * Holds a response code and a HouseSimpleInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.HouseSimpleInfo;

import java.util.List;

public class HouseSimpleResult {

	private String code;
	private List<HouseSimpleInfo> data;

	public List<HouseSimpleInfo> getData() {
		return data;
	}
}
