/*
 * Maps the uniqueId table, which holds one udid text column under an autoincrement _ID;
 * CloudPushDatabaseManager.getUniqueId reads only its first row.
 */
package com.neusoft.saca.cloudpush.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * uniqueId表对应table
 * 
 */
public class UniqueIdTable extends CloudPushBaseTable {

	/** udid **/
	public static final String UDID_NAME = "udid";

	private String udid;

	@Override
	public String getTableName() {
		return "uniqueId";
	}

	@Override
	public String toCreateSql() {
		String result = createTableHeader(true);
		result += (UDID_NAME+ " TEXT ");
		result += ");";
		return result;
	}

	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		// The id is written even when it is 0, so an insert from a fresh object uses _ID 0 rather
		// than letting autoincrement pick a key.
		cv.put(ID, id);
		if (udid != null) {
			cv.put(UDID_NAME, udid);
		}
		return cv;
	}

	@Override
	public void setValues(Cursor cur) {
		id = cur.getInt(cur.getColumnIndex(ID));
		udid = cur.getString(cur.getColumnIndex(UDID_NAME)); 
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String token) {
		this.udid = token;
	}
}
