package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 户型
 */
public class ApartmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String apartmentId;
	private String buildingId;
	private String title;
	private String apartmentMap;
	private String room;
	private String hall;
	private String toilet;
	private String county;
	private String businessDistrict;
	private String addressDetail;

	public String getApartmentId() {
		return apartmentId;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public String getTitle() {
		return title;
	}

	public String getApartmentMap() {
		return apartmentMap;
	}

	public String getRoom() {
		return room;
	}

	public String getHall() {
		return hall;
	}

	public String getToilet() {
		return toilet;
	}

	public String getCounty() {
		return county;
	}

	public String getBusinessDistrict() {
		return businessDistrict;
	}

	public String getAddressDetail() {
		return addressDetail;
	}
}
