package com.quanoto.app.homemanager;

/**
 * 房源列表的筛选条件：以 Gson 序列化后作为页面 home.search...List 的第一个参数，
 * 页面脚本按这些字段名向后台查询（未设置的字段不出现）。
 */
public class SelectInfomation {

	/** 城市 */
	private String cityId;
	/** 区县 */
	private Integer countyId;
	/** 商圈 */
	private Integer businessDistrictId;
	/** 新房均价范围（元/平米） */
	private String averagePriceStart;
	private String averagePriceEnd;
	/** 二手房总价（万元）、租房租金（元/月）范围 */
	private String startAmounts;
	private String endAmounts;
	/** 新房户型（居室数） */
	private String houseType;
	/** 二手房、租房居室数 */
	private String room;
	/** 面积范围（平米） */
	private String startArea;
	private String endArea;
	/** 特色标签id，逗号相隔 */
	private String tag;
	/** 排序字段 price/area 与方向 asc/desc */
	private String sortby;
	private String order;
	/** 附近：经纬度范围 */
	private String latitudeMin;
	private String latitudeMax;
	private String longitudeMin;
	private String longitudeMax;
	/** 每页条数与页码（从1起） */
	private String limit;
	private String offset;
	/** 搜索关键字 */
	private String key;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCountyId(Integer countyId) {
		this.countyId = countyId;
	}

	public void setBusinessDistrictId(Integer businessDistrictId) {
		this.businessDistrictId = businessDistrictId;
	}

	public void setAveragePriceStart(String averagePriceStart) {
		this.averagePriceStart = averagePriceStart;
	}

	public void setAveragePriceEnd(String averagePriceEnd) {
		this.averagePriceEnd = averagePriceEnd;
	}

	public void setStartAmounts(String startAmounts) {
		this.startAmounts = startAmounts;
	}

	public void setEndAmounts(String endAmounts) {
		this.endAmounts = endAmounts;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setStartArea(String startArea) {
		this.startArea = startArea;
	}

	public void setEndArea(String endArea) {
		this.endArea = endArea;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSortby(String sortby) {
		this.sortby = sortby;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setLatitudeMin(String latitudeMin) {
		this.latitudeMin = latitudeMin;
	}

	public void setLatitudeMax(String latitudeMax) {
		this.latitudeMax = latitudeMax;
	}

	public void setLongitudeMin(String longitudeMin) {
		this.longitudeMin = longitudeMin;
	}

	public void setLongitudeMax(String longitudeMax) {
		this.longitudeMax = longitudeMax;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
