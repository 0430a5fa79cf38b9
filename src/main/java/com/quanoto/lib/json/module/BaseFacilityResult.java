/*
 * Holds a response code and a BaseFacilityInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.BaseFacilityInfo;

import java.util.List;

public class BaseFacilityResult {

	private String code;
	private List<BaseFacilityInfo> data;

	public List<BaseFacilityInfo> getData() {
		return data;
	}
}
