/*
 * Lists the filter options offered for intention fields: one min and max price pair plus, for each
 * other field, a list of key and value choices. The field names mirror IntentBuilding except
 * intentionType and remark, which have no options here. Item and Price are non-static inner
 * classes, so each instance is tied to an enclosing IntentSelectionInfo and cannot be made without
 * one.
 */
package com.quanoto.lib.bean;

import java.util.List;

/**
 * 意向信息筛选条件
 */

public class IntentSelectionInfo {

	/**
	 * Price is a single bound pair rather than a list of choices, unlike every other filter here.
	 */
	private Price price;

	private List<Item> area;

	private List<Item> apartmentType;

	private List<Item> style;

	private List<Item> decorationType;

	private List<Item> houseInfo;

	private List<Item> decorationArea;

	private List<Item> furnitureType;

	private List<Item> appliancesType;

	private List<Item> brand;

	private List<Item> housekeeping;

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public List<Item> getArea() {
		return area;
	}

	public void setArea(List<Item> area) {
		this.area = area;
	}

	public List<Item> getApartmentType() {
		return apartmentType;
	}

	public void setApartmentType(List<Item> apartmentType) {
		this.apartmentType = apartmentType;
	}

	public List<Item> getStyle() {
		return style;
	}

	public void setStyle(List<Item> style) {
		this.style = style;
	}

	public List<Item> getDecorationType() {
		return decorationType;
	}

	public void setDecorationType(List<Item> decorationType) {
		this.decorationType = decorationType;
	}

	public List<Item> getHouseInfo() {
		return houseInfo;
	}

	public void setHouseInfo(List<Item> houseInfo) {
		this.houseInfo = houseInfo;
	}

	public List<Item> getDecorationArea() {
		return decorationArea;
	}

	public void setDecorationArea(List<Item> decorationArea) {
		this.decorationArea = decorationArea;
	}

	public List<Item> getFurnitureType() {
		return furnitureType;
	}

	public void setFurnitureType(List<Item> furnitureType) {
		this.furnitureType = furnitureType;
	}

	public List<Item> getAppliancesType() {
		return appliancesType;
	}

	public void setAppliancesType(List<Item> appliancesType) {
		this.appliancesType = appliancesType;
	}

	public List<Item> getBrand() {
		return brand;
	}

	public void setBrand(List<Item> brand) {
		this.brand = brand;
	}

	public List<Item> getHousekeeping() {
		return housekeeping;
	}

	public void setHousekeeping(List<Item> housekeeping) {
		this.housekeeping = housekeeping;
	}

	/**
	 * Creating one outside this class needs an enclosing instance, as in selection.new Item().
	 */
	public class Item {

		/**
		 * Both key and value are plain strings with nothing linking or validating them.
		 */
		private String key;

		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public class Price {

		/**
		 * Bounds are strings, so min <= max is not checked and comparing them needs parsing.
		 */
		private String min;
		private String max;

		public String getMin() {
			return min;
		}

		public void setMin(String min) {
			this.min = min;
		}

		public String getMax() {
			return max;
		}

		public void setMax(String max) {
			this.max = max;
		}
	}
}
