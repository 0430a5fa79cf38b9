/*
 * Maps the serverUrl table, which holds one text URL column under an autoincrement _ID;
 * CloudPushDatabaseManager.getServerUrl reads only its first row.
 */
package com.neusoft.saca.cloudpush.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * serverUrl表对应table
 * 
 */
public class ServerUrlTable extends CloudPushBaseTable {

	/** server url **/
	public static final String SERVER_URL = "url";

	private String url;

	@Override
	public String getTableName() {
		return "serverUrl";
	}

	@Override
	public String toCreateSql() {
		String result = createTableHeader(true);
		result += (SERVER_URL+ " TEXT ");
		result += ");";
		return result;
	}

	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		// The id is always written, so inserting a new object whose id is still 0 stores _ID 0
		// instead of an autoincremented value.
		cv.put(ID, id);
		if (url != null) {
			cv.put(SERVER_URL, url);
		}
		return cv;
	}

	@Override
	public void setValues(Cursor cur) {
		id = cur.getInt(cur.getColumnIndex(ID));
		url = cur.getString(cur.getColumnIndex(SERVER_URL)); 
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
