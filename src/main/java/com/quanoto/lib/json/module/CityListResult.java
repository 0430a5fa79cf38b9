/*
 * Holds a response code and a CityInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.CityInfo;

import java.util.List;

public class CityListResult {

	private String code;
	private List<CityInfo> data;

	public List<CityInfo> getData() {
		return data;
	}
}
