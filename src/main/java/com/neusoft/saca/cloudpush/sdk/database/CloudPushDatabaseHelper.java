/*
 * Opens the cloudpush.db SQLite file and keeps the list of table objects used to build it. The
 * file location is the given path prefix followed by the database name. onCreate runs each table's
 * create SQL in list order. onUpgrade drops every listed table and recreates them, so raising
 * DATEBASE_VERSION discards all stored rows. The read and write getters return null instead of
 * throwing when SQLite cannot open the file.
 */
package com.neusoft.saca.cloudpush.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.saca.cloudpush.sdk.log.CPLog;

import java.util.ArrayList;
import java.util.List;

public class CloudPushDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "CloudPushDatabaseHelper";

	private List<CloudPushBaseTable> tables = new ArrayList<CloudPushBaseTable>();

	public CloudPushDatabaseHelper(Context context, String path) {
		// An empty path passes the bare name, which SQLiteOpenHelper places in the app's private
		// database folder.
		super(context, path + CloudPushBaseTable.DATEBASE_NANE, null,
				CloudPushBaseTable.DATEBASE_VERSION);
		// 新建表格时必须添加table类
		tables.add(new AppInfoTable());
		tables.add(new MessageTable());
		tables.add(new ServerUrlTable());
		tables.add(new UniqueIdTable());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CPLog.d(TAG, "onCreate begin");
		for (CloudPushBaseTable table : tables) {
			CPLog.d(TAG, "create table:" + table.getTableName());
			db.execSQL(table.toCreateSql());
		}
		CPLog.d(TAG, "onCreate end.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CPLog.d(TAG, "onUpgrade begin drop table.");
		for (CloudPushBaseTable table : tables) {
			CPLog.d(TAG, "drop table:" + table.getTableName());
			// A table that is not in the list is neither dropped here nor created again by
			// onCreate.
			db.execSQL(table.toDropSql());
		}
		CPLog.d(TAG, "onUpgrade end drop table.");
		onCreate(db);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// A failed open is logged and swallowed, so every caller must check for a null handle.
		SQLiteDatabase result = null;
		try {
			result = super.getReadableDatabase();
		} catch (SQLiteException e) {
			CPLog.e(TAG, "getReadableDatabase", e);
		}
		return result;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase result = null;
		try {
			result = super.getWritableDatabase();
		} catch (SQLiteException e) {
			CPLog.e(TAG, "getWritableDatabase", e);
		}

		return result;
	}

}
