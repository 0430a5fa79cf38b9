/*
 * Holds the listing form shared by the rental and resale forms, each of which adds one field.
 * Screens fill it through setters and then hand the whole object to serialization. Every scalar is
 * a String, so numbers, flags and choices travel as whatever text the caller set, and nothing is
 * validated here.
 */
package com.quanoto.lib.dao;

import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.bean.TagsInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 发布/编辑房源（租房、二手房）的表单的共同部分，整体以 Gson 序列化为请求体
 */
public class PublishHouseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * Room, hall and toilet counts are strings such as "3", not numbers.
	 */
	private String room;
	private String hall;
	private String toilet;
	/**
	 * Area and price stay as entered text; any unit or decimal format is up to the caller.
	 */
	private String floorSpace;
	private String amounts;
	/**
	 * floorType, floorNumber and floorSum together describe the floor, all as text.
	 */
	private String floorType;
	private String floorNumber;
	private String floorSum;
	/**
	 * districtId can be set but not read back, unlike districtName.
	 */
	private String districtId;
	private String districtName;
	private String housingId;
	private String renovation;
	private String orientation;
	/**
	 * sellingPoint and introduction are free text with no length limit here.
	 */
	private String sellingPoint;
	private String introduction;
	/**
	 * Kept as a String so each subclass can send its own encoding of the flag.
	 */
	private String urgent;
	private String contacts;
	private String tel;
	/**
	 * Publisher type, customer id, city id and the publisher name and phone are write-only.
	 */
	private String publisherType;
	private String customerId;
	private String cityId;
	/**
	 * By default Gson names JSON keys after the fields, so these two go out as publisher_name and
	 * publisher_tel.
	 */
	private String publisher_name;
	private String publisher_tel;
	/**
	 * The photo lists hold PhotoUrlInfo wrappers; the setters store the caller's list reference
	 * rather than a copy.
	 */
	private List<PhotoUrlInfo> apartmentLayout;
	private List<PhotoUrlInfo> indoorMap;
	/**
	 * Tags and facilities also have getters, so a screen can read back the selections and change
	 * them.
	 */
	private List<TagsInfo> tags;
	private List<FacilitiesInfo> facilities;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public String getToilet() {
		return toilet;
	}

	public void setToilet(String toilet) {
		this.toilet = toilet;
	}

	public String getFloorSpace() {
		return floorSpace;
	}

	public void setFloorSpace(String floorSpace) {
		this.floorSpace = floorSpace;
	}

	public String getAmounts() {
		return amounts;
	}

	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}

	public String getFloorType() {
		return floorType;
	}

	public void setFloorType(String floorType) {
		this.floorType = floorType;
	}

	public String getFloorNumber() {
		return floorNumber;
	}

	public void setFloorNumber(String floorNumber) {
		this.floorNumber = floorNumber;
	}

	public String getFloorSum() {
		return floorSum;
	}

	public void setFloorSum(String floorSum) {
		this.floorSum = floorSum;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getHousingId() {
		return housingId;
	}

	public void setHousingId(String housingId) {
		this.housingId = housingId;
	}

	public String getRenovation() {
		return renovation;
	}

	public void setRenovation(String renovation) {
		this.renovation = renovation;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getSellingPoint() {
		return sellingPoint;
	}

	public void setSellingPoint(String sellingPoint) {
		this.sellingPoint = sellingPoint;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUrgent() {
		return urgent;
	}

	public void setUrgent(String urgent) {
		this.urgent = urgent;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setPublisherType(String publisherType) {
		this.publisherType = publisherType;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setPublisher_name(String publisher_name) {
		this.publisher_name = publisher_name;
	}

	public void setPublisher_tel(String publisher_tel) {
		this.publisher_tel = publisher_tel;
	}

	public void setApartmentLayout(List<PhotoUrlInfo> apartmentLayout) {
		this.apartmentLayout = apartmentLayout;
	}

	public void setIndoorMap(List<PhotoUrlInfo> indoorMap) {
		this.indoorMap = indoorMap;
	}

	public List<TagsInfo> getTags() {
		return tags;
	}

	public void setTags(List<TagsInfo> tags) {
		this.tags = tags;
	}

	public List<FacilitiesInfo> getFacilities() {
		return facilities;
	}

	public void setFacilities(List<FacilitiesInfo> facilities) {
		this.facilities = facilities;
	}
}
