/*
 * Holds one saved search for ORMLite: the query text, house type, timestamp, owning user id and a
 * boolean flag set through setLog.
 */
package com.quanoto.app.homemanager.json.bean;

import com.j256.ormlite.field.DatabaseField;

public class SearchHistoryData {
	/**
	 * Generated on insert, so callers leave it unset and each saved search becomes a new row.
	 */
	@DatabaseField(generatedId = true)
	private int Id;
	@DatabaseField
	private String text;
	@DatabaseField
	private String houseType;
	@DatabaseField
	private long timestamp;// 时间戳
	@DatabaseField
	private String userId;
	@DatabaseField
	private boolean isLog;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

}
