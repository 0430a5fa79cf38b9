package com.quanoto.lib.bean;

import java.io.Serializable;
import java.util.List;

public class HouseSimpleInfo implements Serializable {
    private String housingId;
    private String title;
    private List<LocationMap> locationMap;
    private String county;
    private String businessDistrict;
    private String addressDetail;
    private String buildingId;
	/**
	 * @return the housingId
	 */
	public String getHousingId() {
		return housingId;
	}
	/**
	 * @param housingId the housingId to set
	 */
	public void setHousingId(String housingId) {
		this.housingId = housingId;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the locationMap
	 */
	public List<LocationMap> getLocationMap() {
		return locationMap;
	}
	/**
	 * @param locationMap the locationMap to set
	 */
	public void setLocationMap(List<LocationMap> locationMap) {
		this.locationMap = locationMap;
	}
	/**
	 * @return the county
	 */
	public String getCounty() {
		return county;
	}
	/**
	 * @param county the county to set
	 */
	public void setCounty(String county) {
		this.county = county;
	}
	/**
	 * @return the businessDistrict
	 */
	public String getBusinessDistrict() {
		return businessDistrict;
	}
	/**
	 * @param businessDistrict the businessDistrict to set
	 */
	public void setBusinessDistrict(String businessDistrict) {
		this.businessDistrict = businessDistrict;
	}
	/**
	 * @return the addressDetail
	 */
	public String getAddressDetail() {
		return addressDetail;
	}
	/**
	 * @param addressDetail the addressDetail to set
	 */
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	/**
	 * @return the buildingId
	 */
	public String getBuildingId() {
		return buildingId;
	}
	/**
	 * @param buildingId the buildingId to set
	 */
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
}
