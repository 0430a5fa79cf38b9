/*
 * Extends HouseSimpleInfo with an apartment id, a floor-plan image and room, hall and toilet
 * counts, all kept as strings and exposed read-only.
 */
package com.quanoto.lib.bean;

/**
 * 户型：楼盘房源的简要信息（标题、区县、商圈、地址、楼盘id、位置图）之外，还有户型图和几室几厅几卫
 */
public class ApartmentInfo extends HouseSimpleInfo {
	private static final long serialVersionUID = 1L;
	private String apartmentId;
	private String apartmentMap;
	private String room;
	private String hall;
	private String toilet;

	public String getApartmentId() {
		return apartmentId;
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
}
