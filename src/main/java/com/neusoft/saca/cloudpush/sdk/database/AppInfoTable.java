/*
 * Maps one row of the appinfo table to an object. toCreateSql builds the schema on top of the base
 * header, and getValues turns the fields into ContentValues for an insert or update. setValues
 * fills id, appKey, packageName and flg from the current cursor row.
 */
package com.neusoft.saca.cloudpush.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * appinfo表对应table
 * 
 */
public class AppInfoTable extends CloudPushBaseTable {

	/** appkey **/
	public static final String APP_KEY = "appkey";
	/** 注册token **/
	public static final String TOKEN = "token";
	/** package名 **/
	public static final String PACKAGE_NAME = "packageName";
	/** 标志 **/
	public static final String FLG = "flg";

	private String appKey;
	private String token;
	private String packageName;
	/**
	 * flg starts at 1, the same value as USED_FLG, so a new row is marked in use unless the caller
	 * sets another value.
	 */
	private int flg = 1;

	@Override
	public String getTableName() {
		return "appinfo";
	}

	@Override
	public String toCreateSql() {
		String result = createTableHeader(true);
		result += ( APP_KEY + " TEXT NOT NULL,");
		result += ( PACKAGE_NAME + " TEXT  NOT NULL,");
		result += ( FLG + " INTEGER ");
		result += ");";
		return result;
	}

	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		// An id of 0 or below is left out, so SQLite's autoincrement assigns the key on insert.
		if (id > 0) {
			cv.put(ID, id);
		}
		if (appKey != null) {
			cv.put(APP_KEY, appKey);
		}
		if (packageName != null) {
			cv.put(PACKAGE_NAME, packageName);
		}

		if (token != null) {
			cv.put(TOKEN, token); 
		}
		// flg is always written, so an update built from this object sets the column to the
		// field's value.
		cv.put(FLG, flg);
		return cv;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getFlg() {
		return flg;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}

	@Override
	public void setValues(Cursor cur) {
		id = cur.getInt(cur.getColumnIndex(ID));
		appKey = cur.getString(cur.getColumnIndex(APP_KEY)); 
		packageName = cur.getString(cur.getColumnIndex(PACKAGE_NAME)); 
		flg = cur.getInt(cur.getColumnIndex(FLG)); 
	}
}
