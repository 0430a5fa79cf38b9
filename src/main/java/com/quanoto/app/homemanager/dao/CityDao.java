/*
 * Wraps an ORMLite Dao for CityInfo rows, taken from the shared HomeDBHelper, to insert, list,
 * look up and clear cities. Each database call catches SQLException and prints it. Methods that
 * return a value then report the failure as false or null, while deleteAll and setAutoCommit fail
 * silently. Lookups by name or id return only the first matching row, whereas getALLCountiesInCity
 * returns every row with that exact name.
 */
package com.quanoto.app.homemanager.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.CityInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 城市数据库
 *
 */
public class CityDao {
    private HomeDBHelper mHelper;
    private Dao<CityInfo, Integer> mCityDaoOpe;
    private CountryBusinessDao businessDao;


    /**
     * Fetches the helper and then the CityInfo Dao. If getDao throws, the exception is only
     * printed and mCityDaoOpe stays null, so every later method depends on this step having
     * succeeded.
     */
    public CityDao() {
        try {
            mHelper = HomeDBHelper.getHelper();
            mCityDaoOpe = mHelper.getDao(CityInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(CityInfo county) {
        boolean result = false;
        try {
            mCityDaoOpe.create(county);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts as true for a non-null list and false for null. add is evaluated before &&, so every
     * item is still inserted after a failure. Example: three cities where the second fails give
     * true, false, false, so the method returns false with two rows written. An empty list returns
     * true.
     */
    public boolean addAll(List<CityInfo> countyList) {
        boolean result = countyList != null;
        if (countyList != null) {
            for (int i = 0; i < countyList.size(); i++) {
                result = add(countyList.get(i)) && result;
            }
        }
        return result;
    }


    public List<CityInfo> getALLCounties() {
        List<CityInfo> countyList = null;
        try {
            countyList = mCityDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return countyList;

    }

    /**
     * like is used with no wildcard added, so it matches the whole cityName, but any % or _ inside
     * cityName act as wildcards. Only the first matching row's cityId is returned; null means no
     * match or a query error.
     */
    public String getCityID(String cityName) {
        String cityID = null;
        try {
            List<CityInfo> countyList = mCityDaoOpe
                    .queryBuilder().where().like("cityName",cityName)
                    .query();
            if (countyList != null && countyList.size() != 0) {
                cityID = countyList.get(0).getCityId();
            }
        } catch (SQLException e) {
            cityID = null;
            e.printStackTrace();
        }
        return cityID;

    }

    public CityInfo getCityByName(String CityName) {
        CityInfo cityInfo = null;
        try {
            List<CityInfo> countyList = mCityDaoOpe
                    .queryBuilder().where().like("cityName",CityName)
                    .query();
            if (countyList != null && countyList.size() != 0) {
                cityInfo = countyList.get(0);
            }
        } catch (SQLException e) {
            cityInfo = null;
            e.printStackTrace();
        }
        return cityInfo;

    }
    /**
     * Same first-match lookup as getCityByName, but against the cityId column, so % or _ in CityID
     * also act as wildcards.
     */
    public CityInfo getCity(String CityID) {
        CityInfo cityID = null;
        try {
            List<CityInfo> countyList = mCityDaoOpe
                    .queryBuilder().where().like("cityId",CityID)
                    .query();

            if (countyList != null && countyList.size() != 0) {
                cityID = countyList.get(0);
            }
        } catch (SQLException e) {
            cityID = null;
            e.printStackTrace();
        }
        return cityID;

    }

    /**
     * A DeleteBuilder with no where clause removes every CityInfo row.
     */
    public void deleteAll() {
        try {
            DeleteBuilder<CityInfo, Integer> deleteBuilder = mCityDaoOpe.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses eq, so only exact name matches are returned. The list may be empty and is null only
     * after a query error.
     */
    public List<CityInfo> getALLCountiesInCity(String cityName) {
        List<CityInfo> popupData = null;
        try {
            List<CityInfo> countyList = mCityDaoOpe
                    .queryBuilder().where().eq("cityName",cityName)
                    .query();
            popupData = countyList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return popupData;
    }

    /**
     * Passes the connection and flag straight to the Dao, letting a caller switch auto-commit off
     * on that connection around a run of inserts.
     */
    public void setAutoCommit(DatabaseConnection arg0, boolean arg1) {
        try {
            mCityDaoOpe.setAutoCommit(arg0, arg1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
