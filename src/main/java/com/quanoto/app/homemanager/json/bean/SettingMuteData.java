/*
 * Persists the mute choice for new-message alerts with ORMLite, keyed by a string id the caller
 * chooses.
 */
package com.quanoto.app.homemanager.json.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanoto.app.homemanager.db.HomeDBConstants;

/**
 * 新消息提醒设置：一行，记录是否静音。
 */
@DatabaseTable(tableName = HomeDBConstants.TNAME_SETTING_MUTE)
public class SettingMuteData {
	/**
	 * Not generated: setId must run before saving, and saving with the same id targets the same
	 * row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private boolean mute;

	public void setId(String id) {
		this.id = id;
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

}
