/*
 * Persists DistrictInfo rows per city through an ORMLite Dao from the shared HomeDBHelper. addAll
 * stamps the city id on each district and inserts it, getDistrictInfo reads the districts back by
 * city, and deleteAll clears the table. SQL errors are printed and turned into false or null.
 */
package com.quanoto.app.homemanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.DistrictInfo;

import java.sql.SQLException;
import java.util.List;

public class CountryDistrictsDao {
    private HomeDBHelper mHelper;
    private Dao<DistrictInfo, Integer> mDistrictsDaoOpe;
    private CountryBusinessDao businessDao;

    public CountryDistrictsDao(Context context) {
        try {
            mHelper = HomeDBHelper.getHelper();
            mDistrictsDaoOpe = mHelper.getDao(DistrictInfo.class);
            // Runs after getDao, so if getDao throws, this line is skipped and businessDao stays
            // null.
            businessDao = new CountryBusinessDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(DistrictInfo county) {
        boolean result = false;
        try {
            mDistrictsDaoOpe.create(county);
            result = true;
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public void deleteAll() {
        try {
            DeleteBuilder<DistrictInfo, Integer> deleteBuilder = mDistrictsDaoOpe.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets cityId on every district before inserting it. &= keeps inserting after a failure. The
     * result is true only if the list is non-null and every add succeeded, so an empty list gives
     * true.
     */
    public boolean addAll(String cityId, List<DistrictInfo> distriactsList) {
        boolean result = false;
        if (distriactsList != null) {
            result = true;
            for (int i = 0; i < distriactsList.size(); i++) {
                distriactsList.get(i).setCityId(cityId);
                result &= add(distriactsList.get(i));
            }
        }
        return result;
    }

    /**
     * Exact match on cityId. Returns null after a query error and an empty list when the city has
     * no districts.
     */
    public List<DistrictInfo> getDistrictInfo(String cityid) {
        List<DistrictInfo> districtsList = null;
        try {
            districtsList = mDistrictsDaoOpe.queryBuilder().where().eq("cityId", cityid).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return districtsList;
    }

    public void setAutoCommit(DatabaseConnection arg0, boolean arg1) {
        try {
            mDistrictsDaoOpe.setAutoCommit(arg0, arg1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
