/*
 * Wraps the ORMLite DAO for SettingMuteData from the SettingMuteDBHelper singleton and exposes
 * create, update and a read of every row; each method prints SQLException instead of throwing it.
 */
package com.quanoto.app.homemanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quanoto.app.homemanager.db.SettingMuteDBHelper;
import com.quanoto.app.homemanager.json.bean.SettingMuteData;

import java.sql.SQLException;
import java.util.ArrayList;

public class SettingMuteDao {

	private SettingMuteDBHelper mHelper;
	private Dao<SettingMuteData, Integer> mCountyDaoOpe;

	public SettingMuteDao(Context context) {
		try {
			mHelper = SettingMuteDBHelper.getHelper();
			mCountyDaoOpe = mHelper.getDao(SettingMuteData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean add(SettingMuteData entity) {
		boolean flag = false;
		try {
			mCountyDaoOpe.create(entity);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * ORMLite's update writes the row whose id matches the entity, so the entity should carry an
	 * id from an earlier query.
	 */
	public boolean update(SettingMuteData entity) {
		boolean flag = false;
		try {
			mCountyDaoOpe.update(entity);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Runs an unfiltered query and returns every stored row, or null when the query fails; callers
	 * decide from the contents.
	 */
	public ArrayList<SettingMuteData> isMute() {
		ArrayList<SettingMuteData> mute = null;
		try {
			mute = (ArrayList<SettingMuteData>) mCountyDaoOpe.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mute;
	}
	

}
