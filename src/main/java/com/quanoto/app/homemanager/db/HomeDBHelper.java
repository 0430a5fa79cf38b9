/*
 * Opens the homedb SQLite file through ORMLite and, when the file is first created, builds tables
 * for the city, district, business-area, client-message, search-history, search-browse and push
 * entities. Callers take one process-wide instance from getHelper, which builds it lazily with the
 * application context, and then ask it for DAOs. close releases the connection and clears the
 * cached city DAO.
 */
package com.quanoto.app.homemanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.json.bean.SearchBrowseData;
import com.quanoto.app.homemanager.json.bean.SearchHistoryData;
import com.quanoto.app.homemanager.json.bean.SettingMuteData;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.bean.CountryBusinessData;
import com.quanoto.lib.bean.DistrictInfo;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.dao.ClientMessageEntity;
import com.sdk.im.views.utils.DatabaseHelper;

import java.sql.SQLException;

public class HomeDBHelper extends OrmLiteSqliteOpenHelper {

	private static HomeDBHelper mInstance;

	/**
	 * Cached DAO for CityInfo, filled on the first getCountyDao call and reset by close.
	 */
	private Dao<CityInfo, Integer> mCountyDao;

	public HomeDBHelper(Context context) {
		super(context, HomeDBConstants.DBNAME, null, HomeDBConstants.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// All createTable calls share one try, so a failure on any table is printed and the tables
		// after it are not created.
		try {
			TableUtils.createTable(connectionSource, CityInfo.class);
			TableUtils.createTable(connectionSource, DistrictInfo.class);
			TableUtils.createTable(connectionSource,
					CountryBusinessData.class);
			TableUtils.createTable(connectionSource,
					ClientMessageEntity.class);
			TableUtils.createTable(connectionSource,
					SearchHistoryData.class);
			TableUtils.createTable(connectionSource,
					SearchBrowseData.class);
			TableUtils.createTable(connectionSource,
					PushInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, SettingMuteData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Drops every table that onCreate builds; the true flag makes dropTable ignore errors for
		// tables that do not exist.
		try {
			TableUtils.dropTable(connectionSource, CityInfo.class, true);
			TableUtils.dropTable(connectionSource, DistrictInfo.class, true);
			TableUtils.dropTable(connectionSource, CountryBusinessData.class,
					true);
			TableUtils.dropTable(connectionSource, ClientMessageEntity.class,
					true);
			TableUtils.dropTable(connectionSource, SearchHistoryData.class,
					true);
			TableUtils.dropTable(connectionSource,
					SearchBrowseData.class, true);
			TableUtils.dropTable(connectionSource, PushInfo.class,
					true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getHelper creates at most one instance: the method is synchronized on this class and also
	 * locks DatabaseHelper.class around creation. The application context is used so the helper
	 * does not hold an activity.
	 */
	public synchronized static HomeDBHelper getHelper() {
		Context context = JinHomeApplication.getInstance()
				.getApplicationContext();
		if (mInstance == null) {
			synchronized (DatabaseHelper.class) {
				if (mInstance == null)
					mInstance = new HomeDBHelper(context);
			}
		}

		return mInstance;
	}

	/**
	 * Later calls return the cached DAO without asking ORMLite again.
	 */
	public Dao<CityInfo, Integer> getCountyDao() throws SQLException {
		if (mCountyDao == null) {
			mCountyDao = getDao(CityInfo.class);
		}
		return mCountyDao;
	}

	@Override
	public void close() {
		super.close();
		mCountyDao = null;
	}

}
