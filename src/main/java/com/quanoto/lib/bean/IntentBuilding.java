/*
 * Carries a customer's stated housing wishes: transaction type, price and area, layout, style,
 * decoration type and area, location, remark, and furniture, appliance, brand and housekeeping
 * choices. Every field is a String with an unchecked getter and setter, so ranges, units and
 * allowed values are set by whoever fills it, and any field may be null.
 */
package com.quanoto.lib.bean;

public class IntentBuilding {

    /** 意向类型（新房 or  二手房 or 租房） */
	private String intentionType;
	
	/** 意向价格 */
	private String price;
	
	/** 意向面积 */
	private String area;
	
	/** 户型 */
	private String apartmentType;
	
	/** 风格 */
	private String style;
	
	/** 装修类型（均标房 or 精装房 or 清工房） */
	private String decorationType;
	
	/** 房源信息（区域 or 街道 or 楼盘名称） */
	private String houseInfo;
	
	/** 装修面积 */
	private String decorationArea;
	
	/** 备注 */
	private String remark;
	
	/** 家具 */
	private String furnitureType;
	
	/** 家电 */
	private String appliancesType;
	
	/** 品牌 */
	private String brand;
	
	/** 保姆 */
	private String housekeeping;

	public String getIntentionType() {
		return intentionType;
	}

	public void setIntentionType(String intentionType) {
		this.intentionType = intentionType;
	}

	/**
	 * Free text, so a single figure or a range both fit; nothing here parses it.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getApartmentType() {
		return apartmentType;
	}

	public void setApartmentType(String apartmentType) {
		this.apartmentType = apartmentType;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Any string is accepted; nothing limits it to the three kinds listed on the field.
	 */
	public String getDecorationType() {
		return decorationType;
	}

	public void setDecorationType(String decorationType) {
		this.decorationType = decorationType;
	}

	/**
	 * One string covers region, street or development name, with no marker of which kind it holds.
	 */
	public String getHouseInfo() {
		return houseInfo;
	}

	public void setHouseInfo(String houseInfo) {
		this.houseInfo = houseInfo;
	}

	/**
	 * Separate from area: a wish can give a floor area, a decoration area, or both.
	 */
	public String getDecorationArea() {
		return decorationArea;
	}

	public void setDecorationArea(String decorationArea) {
		this.decorationArea = decorationArea;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFurnitureType() {
		return furnitureType;
	}

	public void setFurnitureType(String furnitureType) {
		this.furnitureType = furnitureType;
	}

	public String getAppliancesType() {
		return appliancesType;
	}

	public void setAppliancesType(String appliancesType) {
		this.appliancesType = appliancesType;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getHousekeeping() {
		return housekeeping;
	}

	public void setHousekeeping(String housekeeping) {
		this.housekeeping = housekeeping;
	}

}
