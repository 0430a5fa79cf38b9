/*
 * District row stored with ORMLite under a generated key and linked to its city by cityId.
 * districtId is read-only, while the name and cityId can be set.
 */
package com.quanoto.lib.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 区县
 */
public class DistrictInfo {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String districtId;
	@DatabaseField
	private String districtName;
	@DatabaseField
	private String cityId;

	public String getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
