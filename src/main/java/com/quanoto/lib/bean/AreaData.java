/*
 * One community: an id and the name shown in pick lists, both read-only.
 */
package com.quanoto.lib.bean;

/**
 * 小区
 */
public class AreaData {
	private String districtId;
	private String districtName;

	public String getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}
}
