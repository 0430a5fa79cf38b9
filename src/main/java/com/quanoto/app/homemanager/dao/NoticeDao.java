/*
 * Stores PushInfo notices through an ORMLite Dao from the shared HomeDBHelper. It reads them back
 * either all at once, highest Id first, or one page at a time for a single user, with an optional
 * keyword filter on the message. Failures are printed and turned into false or null.
 */
package com.quanoto.app.homemanager.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.PushInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
    private HomeDBHelper mHelper;
    private Dao<PushInfo, Integer> mNoticeDaoOpe;

    public NoticeDao() {
        try {
            mHelper = HomeDBHelper.getHelper();
            mNoticeDaoOpe = mHelper.getDao(PushInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(PushInfo pushInfo) {

        boolean flag = false;

        try {

            mNoticeDaoOpe.create(pushInfo);
            flag = true;

        } catch (SQLException e) {

            e.printStackTrace();
            flag = false;
        }

        return flag;
    }


    /**
     * The row to change is found by the id field of pushInfo, so it must already have been stored.
     */
    public boolean update(PushInfo pushInfo){

        boolean flag = false;

        try {

            mNoticeDaoOpe.update(pushInfo);
            flag = true;

        } catch (SQLException e) {

            e.printStackTrace();
            flag = false;
        }

        return flag;
    }


    /**
     * An empty list returns false. Each failed insert sets false, but later items are still tried.
     */
    public boolean addAll(List<PushInfo> countyList) {

        boolean flag = false;

        if (countyList != null) {
            flag = !countyList.isEmpty();

            for (int i = 0; i < countyList.size(); i++) {

                try {

                    mNoticeDaoOpe.create(countyList.get(i));

                } catch (SQLException e) {

                    e.printStackTrace();
                    flag = false;
                }

            }
        }
        return flag;
    }

    public ArrayList<PushInfo> getALLPushInfo() {

        ArrayList<PushInfo> PushInfoList = null;

        try {

            // Sorted by Id in descending order, so the highest Id comes first.
            PushInfoList = (ArrayList<PushInfo>) mNoticeDaoOpe.queryBuilder()
                    .orderBy("Id", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return PushInfoList;
    }

    /**
     * offset skips that many rows and num caps the page, both applied after sorting by id in
     * descending order. Example: offset 20, num 10 and keywords "rent" return rows 21 to 30 whose
     * message contains rent and whose userID equals userID.
     */
    public ArrayList<PushInfo> queryPushInfo(String keywords, int offset, int num,
            String userID) {

        ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();

        try {

            QueryBuilder<PushInfo, Integer> builder = mNoticeDaoOpe.queryBuilder();

            builder.offset(offset);
            builder.limit(num);
            builder.orderBy("id", false);

            Where<PushInfo, Integer> where = builder.where();

            // A non-empty keyword becomes a %keyword% LIKE pattern matched anywhere in message.
            // The and() after it joins it to the userID test. An empty or null keyword leaves only
            // the userID test.
            if (!TextUtils.isEmpty(keywords)) {

                where.like("message", "%" + keywords + "%");
                where.and();
            }

            where.eq("userID", userID);
            pushInfos = (ArrayList<PushInfo>) builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            // A query error returns null instead of the empty list created above, so callers must
            // handle both.
            pushInfos = null;
        }

        return pushInfos;
    }

}
