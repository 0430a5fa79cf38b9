/*
 * Keeps browse history rows (SearchBrowseData) through an ORMLite Dao from the shared
 * HomeDBHelper. It offers single and bulk insert and delete, plus reads of the five most recent
 * entries for one house type and log flag, with or without a user id. The reads return new objects
 * carrying only the building id key and house type, never the stored rows themselves. Write
 * failures are printed and returned as false; read failures return null.
 */
package com.quanoto.app.homemanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.app.homemanager.json.bean.SearchBrowseData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchBrowseDao {
    private Context mContext;
    private HomeDBHelper mHelper;
    private Dao<SearchBrowseData, Integer> mHistoryDaoOpe;

    public SearchBrowseDao(Context context) {
        mContext = context;
        try {
            mHelper = HomeDBHelper.getHelper();
            mHistoryDaoOpe = mHelper.getDao(SearchBrowseData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(SearchBrowseData search) {
        boolean result = false;
        try {
            mHistoryDaoOpe.create(search);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the row whose id matches the id field of search.
     */
    public boolean delete(SearchBrowseData search) {
        boolean result = false;
        try {
            mHistoryDaoOpe.delete(search);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes all listed rows in one Dao call and returns false if that call throws SQLException.
     */
    public boolean deleteAll(List<SearchBrowseData> searchList) {
        boolean result = false;
        try {
            mHistoryDaoOpe.delete(searchList);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty list returns false. Each failed insert clears result, but the loop continues, so
     * the other rows are still stored.
     */
    public boolean addAll(List<SearchBrowseData> searchList) {
        boolean result = false;
        if (searchList != null) {
            result = !searchList.isEmpty();
            for (int i = 0; i < searchList.size(); i++) {
                try {
                    mHistoryDaoOpe.create(searchList.get(i));
                } catch (SQLException e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Filters on userId, houseType and isLog together, sorts by timestamp in descending order and
     * limits the result to five. Example: with eight matches, only the five with the largest
     * timestamps come back, newest first.
     */
    public ArrayList<SearchBrowseData> getBrowseData(String userId, String houseType, boolean isLog) {
        ArrayList<SearchBrowseData> browseList = new ArrayList<>();
        ArrayList<SearchBrowseData> popupData = null;
        try {
            Where<SearchBrowseData, Integer> where = mHistoryDaoOpe
                    .queryBuilder()
                    .orderBy("timestamp", false)
                    .limit(5)
                    .where()
                    .eq("userId", userId)
                    .and()
                    .eq("houseType", houseType)
                    .and()
                    .eq("isLog", isLog);
            popupData = (ArrayList<SearchBrowseData>) where.query();
            if (popupData != null && popupData.size() != 0) {
                for (int i = 0; i < popupData.size(); i++) {
                    // Copies only the building id key and house type into a new object. Any other
                    // field holds whatever a fresh SearchBrowseData has.
                    SearchBrowseData searchBrowseData = new SearchBrowseData();
                    searchBrowseData.setBuilding_Id_Key(popupData.get(i).getBuilding_Id_Key());
                    searchBrowseData.setHouseType(popupData.get(i).getHouseType());
                    browseList.add(searchBrowseData);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Returns null on a query error, but an empty list when nothing matches.
            return null;
        }
        return browseList;
    }

    /**
     * Same five-newest read as getBrowseData but without the userId condition, so entries from any
     * user with this houseType and isLog value are included.
     */
    public ArrayList<SearchBrowseData> getNologBrowseData(String houseType, boolean isLog) {
        ArrayList<SearchBrowseData> browseList = new ArrayList<>();
        ArrayList<SearchBrowseData> popupData = null;
        try {
            Where<SearchBrowseData, Integer> where = mHistoryDaoOpe
                    .queryBuilder()
                    .orderBy("timestamp", false)
                    .limit(5)
                    .where()
                    .eq("houseType", houseType)
                    .and()
                    .eq("isLog", isLog);
            popupData = (ArrayList<SearchBrowseData>) where.query();
            if (popupData != null && popupData.size() != 0) {
                for (int i = 0; i < popupData.size(); i++) {
                    SearchBrowseData searchBrowseData = new SearchBrowseData();
                    searchBrowseData.setBuilding_Id_Key(popupData.get(i).getBuilding_Id_Key());
                    searchBrowseData.setHouseType(popupData.get(i).getHouseType());
                    browseList.add(searchBrowseData);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return browseList;
    }


}
