/*
 * Stores and reads CountryBusinessData rows through an ORMLite Dao from the shared HomeDBHelper,
 * grouped by the cityId and districtId that addAll writes onto each item. Reads filter by city
 * alone or by city and district together, and deleteAll clears the whole table. Writes report
 * success as a boolean. Reads return null after an SQLException, which is only printed.
 */
package com.quanoto.app.homemanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.CountryBusinessData;

import java.sql.SQLException;
import java.util.List;

public class CountryBusinessDao {
    private HomeDBHelper mHelper;
    private Dao<CountryBusinessData, Integer> mBusinessDaoOpe;

    public CountryBusinessDao(Context context) {
        try {
            mHelper = HomeDBHelper.getHelper();
            mBusinessDaoOpe = mHelper.getDao(CountryBusinessData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(CountryBusinessData county) {
        boolean result = false;
        try {
            mBusinessDaoOpe.create(county);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites cityId and districtId on each of the caller's objects before inserting it, so
     * those objects carry the ids afterwards. &= never short-circuits, so add runs for every item.
     * A null list returns false and an empty one true. Example: for two items where the first
     * fails, true & false & true gives false, with one row stored.
     */
    public boolean addAll(String cityId, String districtId, List<CountryBusinessData> countyList) {
        boolean result = false;
        if (countyList != null) {
            result = true;
            for (int i = 0; i < countyList.size(); i++) {
                countyList.get(i).setCityId(cityId);
                countyList.get(i).setDistrictId(districtId);
                result &= add(countyList.get(i));
            }
        }
        return result;
    }

    /**
     * The two conditions are joined with and(), so a row must match both city and district
     * exactly. No match gives an empty list.
     */
    public List<CountryBusinessData> getBusinessData(String cityid,String districtId) {
        List<CountryBusinessData> countyList = null;
        try {
            countyList = mBusinessDaoOpe.queryBuilder().where().eq("cityId", cityid).and().eq("districtId", districtId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return countyList;
    }

    /**
     * No where clause, so rows for every city and district are removed.
     */
    public void deleteAll() {
        try {
            DeleteBuilder<CountryBusinessData, Integer> deleteBuilder = mBusinessDaoOpe.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Filters on cityId alone, returning the rows of every district in that city.
     */
    public List<CountryBusinessData> getALLBusinessData(String cityid) {
        List<CountryBusinessData> countyList = null;
        try {
            countyList = mBusinessDaoOpe.queryBuilder().where().eq("cityId", cityid).query();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return countyList;
    }

    public void setAutoCommit(DatabaseConnection arg0, boolean arg1) {
        try {
            mBusinessDaoOpe.setAutoCommit(arg0, arg1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
