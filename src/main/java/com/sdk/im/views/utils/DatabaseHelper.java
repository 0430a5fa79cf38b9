/*
 * Opens sdk_im.db through ORMLite and keeps one table per entity class passed in, with getHelper
 * sharing one instance per application context. The platform calls onCreate on first open and
 * onUpgrade when the version rises; onUpgrade drops every table and builds it again, so saved rows
 * do not survive an upgrade.
 */
package com.sdk.im.views.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 聊天数据库（消息、会话）
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "sdk_im.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper helper = null;

	private Context context;
	private Class[] tables;

	private DatabaseHelper(Context context, Class[] tables) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		this.tables = tables;
	}

	// 每个应用一个数据库帮助类
	public static synchronized DatabaseHelper getHelper(Context context, Class[] tables) {
		Context app = context.getApplicationContext();
		// A new helper is made only when none exists or the application context differs; otherwise
		// the tables argument is ignored and the first call's classes stay in use.
		if (helper == null || helper.context != app) {
			helper = new DatabaseHelper(app, tables);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class table : tables) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class table : tables) {
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
