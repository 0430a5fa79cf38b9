/*
 * Keeps feature tag rows (FeaturesTagsData) in the shared HomeDBHelper database through ORMLite.
 * It inserts one or many rows and reads them back filtered by the cityid column. SQL errors are
 * printed and reported as false or null.
 */
package com.quanoto.app.homemanager.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.app.homemanager.json.bean.FeaturesTagsData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 特色标签
 */
public class FeaturesDao {
    private HomeDBHelper mHelper;
    private Dao<FeaturesTagsData, Integer> mFeaturesTagsData;


    public FeaturesDao(Context context) {
        try {
            mHelper = HomeDBHelper.getHelper();
            mFeaturesTagsData = mHelper.getDao(FeaturesTagsData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(FeaturesTagsData features) {

        boolean flag = false;

        try {
            mFeaturesTagsData.create(features);
            flag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Unlike CityDao.addAll, an empty list returns false, because flag starts as !isEmpty. A
     * failed insert sets flag to false, but the loop carries on with the rest.
     */
    public boolean addAll(List<FeaturesTagsData> featuresList) {

        boolean flag = false;

        if (featuresList != null) {
            flag = !featuresList.isEmpty();

            for (int i = 0; i < featuresList.size(); i++) {

                try {

                    mFeaturesTagsData.create(featuresList.get(i));
                    // Logs the whole list, not the current item, after each successful insert, so
                    // a list of n items can be logged up to n times.
                    Log.d("MyLog", featuresList.toString());
                } catch (SQLException e) {
                    e.printStackTrace();
                    flag = false;
                }
            }
        }
        return flag;
    }



    /**
     * The tagId argument is compared against the cityid column, and the result is cast to
     * ArrayList. Null comes back after a SQL error.
     */
    public ArrayList<FeaturesTagsData> getALLCountiesInCity(String tagId) {

        ArrayList<FeaturesTagsData> featuresList = null;

        try {

            Where<FeaturesTagsData, Integer> where = mFeaturesTagsData.queryBuilder().where()
                    .eq("cityid", tagId);

            featuresList = (ArrayList<FeaturesTagsData>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return featuresList;
    }
}
