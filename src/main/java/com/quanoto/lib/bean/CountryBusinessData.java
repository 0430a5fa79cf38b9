/*
 * Business district row stored with ORMLite and linked to a district and a city by id strings. The
 * same type also carries the rows of the nearby-distance menu, in which only distance is set and
 * the name stays null.
 */
package com.quanoto.lib.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 商圈（区县下的商业区）；distance 与 distanceValue 用于“附近”距离菜单
 */
public class CountryBusinessData {
	/**
	 * Generated on insert and never read here.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String businessDistrictId;
	@DatabaseField
	private String businessDistrictName;
	@DatabaseField
	private String districtId;
	@DatabaseField
	private String cityId;
	private String distance;
	private String distanceValue;

	public String getBusinessDistrictId() {
		return businessDistrictId;
	}

	public void setBusinessDistrictId(String businessDistrictId) {
		this.businessDistrictId = businessDistrictId;
	}

	public String getBusinessDistrictName() {
		return businessDistrictName;
	}

	public void setBusinessDistrictName(String businessDistrictName) {
		this.businessDistrictName = businessDistrictName;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistanceValue() {
		return distanceValue;
	}

	public void setDistanceValue(String distanceValue) {
		this.distanceValue = distanceValue;
	}
}
