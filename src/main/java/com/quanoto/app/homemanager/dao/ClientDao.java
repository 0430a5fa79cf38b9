/*
 * Wraps the ORMLite Dao for ClientMessageEntity from the shared HomeDBHelper to insert, update and
 * list messages. Each call prints any SQLException and reports failure through its return value.
 */
package com.quanoto.app.homemanager.dao;

import com.j256.ormlite.dao.Dao;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.dao.ClientMessageEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientDao {
    private HomeDBHelper mHelper;
    private Dao<ClientMessageEntity, Integer> mClientDaoOpe;

    public ClientDao() {
        try {
            mHelper = HomeDBHelper.getHelper();
            mClientDaoOpe = mHelper.getDao(ClientMessageEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(ClientMessageEntity entity) {

        boolean flag = false;

        try {
            mClientDaoOpe.create(entity);
            flag = true;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * ORMLite's update finds the stored row by the entity's id field, so the entity must already
     * carry the id of an existing row.
     */
    public boolean update(ClientMessageEntity entity){

        boolean flag = false;

        try {
            mClientDaoOpe.update(entity);
            flag = true;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Sorts by the timetamp column in descending order, newest first. On a query error the empty
     * list created above is returned rather than null.
     */
    public List<ClientMessageEntity> loadMessages() {

        List<ClientMessageEntity> messages = new ArrayList<>();

        try {

            messages = mClientDaoOpe.queryBuilder()
                    .orderBy("timetamp", false).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return messages;
    }
}
