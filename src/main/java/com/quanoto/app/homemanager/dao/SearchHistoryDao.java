/*
 * Stores and reads search-history rows through an ORMLite DAO taken from the shared HomeDBHelper
 * singleton. Each write method catches SQLException, prints it and reports the outcome as a
 * boolean. The two readers run five-row queries filtered on the houseType and isLog columns and
 * sorted by timestamp, and getNologHistoryData also reduces each row to its text.
 */
package com.quanoto.app.homemanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.app.homemanager.json.bean.SearchHistoryData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	private Context mContext;
	private HomeDBHelper mHelper;
	/**
	 * Stays null if getDao failed in the constructor, because that failure is only printed.
	 */
	private Dao<SearchHistoryData, Integer> mHistoryDaoOpe;

	public SearchHistoryDao(Context context) {
		mContext = context;
		try {
			mHelper = HomeDBHelper.getHelper();
			mHistoryDaoOpe = mHelper.getDao(SearchHistoryData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean add(SearchHistoryData entity) {
		boolean flag = false;
		try {
			mHistoryDaoOpe.create(entity);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean delete(SearchHistoryData entity) {
		boolean flag = false;
		try {
			mHistoryDaoOpe.delete(entity);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean deleteAll(List<SearchHistoryData> entities) {
		boolean flag = false;
		try {
			mHistoryDaoOpe.delete(entities);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns true only when the list has at least one element and every create succeeded; null or
	 * empty input returns false. On the first failure it returns false at once, and the rows
	 * created before it remain in the table.
	 */
	public boolean addAll(List<SearchHistoryData> entities) {
		boolean flag = false;
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				try {
					mHistoryDaoOpe.create(entities.get(i));
					flag = true;
				} catch (SQLException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Matches userId, houseType and isLog, then sorts by timestamp descending before taking five
	 * rows, so the five newest come back. Returns null when the query throws.
	 */
	public ArrayList<SearchHistoryData> getHistoryData(String userId, String houseType, boolean isLog){
		ArrayList<SearchHistoryData> list = null;
		try {
			list = (ArrayList<SearchHistoryData>) mHistoryDaoOpe.queryBuilder().orderBy("timestamp", false).limit(5).where()
					.eq("userId", userId).and()
					.eq("houseType", houseType).and()
					.eq("isLog", isLog)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return list;
		}
		return list;
	}
	
	/**
	 * Ignores userId and sorts descending, so the five newest rows come back. Only their text is
	 * copied into fresh objects. Returns an empty list when nothing matches and null on
	 * SQLException.
	 */
	public ArrayList<SearchHistoryData> getNologHistoryData(String houseType, boolean isLog){
		ArrayList<SearchHistoryData> list = null;
		try {
			list = new ArrayList<SearchHistoryData>();
			ArrayList<SearchHistoryData> templist = (ArrayList<SearchHistoryData>) mHistoryDaoOpe
					.queryBuilder().orderBy("timestamp", false).limit(5)
					.where().eq("houseType", houseType).and().eq("isLog", isLog)
					.query();
			if (templist != null && templist.size() != 0) {
				for (int i = 0; i < templist.size(); i++) {
					SearchHistoryData searchHistoryData = new SearchHistoryData();
					searchHistoryData.setText(templist.get(i).getText());
					list.add(searchHistoryData);
				}
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

}
