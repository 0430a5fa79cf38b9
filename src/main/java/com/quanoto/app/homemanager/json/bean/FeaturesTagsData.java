/*
 * Maps one ORMLite row that links a tag id to a city id; the integer key is generated on insert
 * and has no accessors here.
 */
package com.quanoto.app.homemanager.json.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanoto.app.homemanager.db.HomeDBConstants;

/**
 * 特色标签：按城市保存的筛选标签
 */
@DatabaseTable(tableName = HomeDBConstants.TNAME_FEATURES)
public class FeaturesTagsData {
	@DatabaseField(generatedId = true)
	private int Id;
	@DatabaseField(columnName = HomeDBConstants.TAGID)
	private String tagId;
	@DatabaseField(columnName = HomeDBConstants.CITYID)
	private String cityId;
}
