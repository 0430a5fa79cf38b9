/*
 * Maps one browse-history row to a database table through ORMLite, with each annotated field
 * stored as a column. A row ties a building key and a house type to a user id, a timestamp and the
 * isLog flag. The getters and setters only read and write those fields.
 */
package com.quanoto.app.homemanager.json.bean;

import com.j256.ormlite.field.DatabaseField;

public class SearchBrowseData {
	/**
	 * generatedId makes the database assign this key on insert, and no accessor here exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int Id;
	@DatabaseField
	private String Building_Id_Key;
	@DatabaseField
	private String houseType;
	@DatabaseField
	private long timestamp;// 时间戳
	@DatabaseField
	private String userId;
	@DatabaseField
	private boolean isLog;

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getBuilding_Id_Key() {
		return Building_Id_Key;
	}

	public void setBuilding_Id_Key(String building_Id_Key) {
		Building_Id_Key = building_Id_Key;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

}
