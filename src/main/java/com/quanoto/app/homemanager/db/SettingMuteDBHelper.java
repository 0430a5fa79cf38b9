/*
 * Manages the SettingMuteData table with ORMLite, handing out a lazily created singleton and a
 * cached DAO. It opens the same database name and version as HomeDBHelper, so both helpers work on
 * one SQLite file. SQLiteOpenHelper calls onCreate only when that file is first created, by
 * whichever helper opens it first, so both create all the tables of that file.
 */
package com.quanoto.app.homemanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.json.bean.SettingMuteData;
import com.sdk.im.views.utils.DatabaseHelper;

import java.sql.SQLException;

public class SettingMuteDBHelper extends OrmLiteSqliteOpenHelper {

	private static SettingMuteDBHelper mInstance;

	private Dao<SettingMuteData, Integer> mCountyDao;

	public SettingMuteDBHelper(Context context) {
		super(context, HomeDBConstants.DBNAME, null, HomeDBConstants.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SettingMuteData.class);
			HomeDBHelper.getHelper().onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Drops and recreates only the mute table; the true flag ignores its absence.
			TableUtils.dropTable(connectionSource, SettingMuteData.class, true);
			TableUtils.createTable(connectionSource, SettingMuteData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates at most one instance with the application context, under this class's lock plus a
	 * lock on DatabaseHelper.class.
	 */
	public synchronized static SettingMuteDBHelper getHelper() {
		Context context = JinHomeApplication.getInstance()
				.getApplicationContext();
		if (mInstance == null) {
			synchronized (DatabaseHelper.class) {
				if (mInstance == null)
					mInstance = new SettingMuteDBHelper(context);
			}
		}

		return mInstance;
	}

	public Dao<SettingMuteData, Integer> getCountyDao() throws SQLException {
		if (mCountyDao == null) {
			mCountyDao = getDao(SettingMuteData.class);
		}
		return mCountyDao;
	}

	@Override
	public void close() {
		super.close();
		// Clearing the cache makes the next getCountyDao call fetch a DAO again after the
		// connection was closed.
		mCountyDao = null;
	}

}
