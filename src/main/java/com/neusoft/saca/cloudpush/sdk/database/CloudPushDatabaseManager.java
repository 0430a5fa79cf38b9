/*
 * Gives the whole process one way into the SDK database. A lazily created singleton wraps
 * CloudPushDatabaseHelper and offers generic insert, delete and find for any CloudPushBaseTable
 * subclass, plus helpers for the appinfo, messages, serverUrl and uniqueId tables. Every method
 * gets a database handle first, and when that handle is null it does nothing or returns a default.
 * A message row is marked acknowledged with a timestamp, and deleteMessage later removes rows that
 * were acknowledged more than a day ago.
 */
package com.neusoft.saca.cloudpush.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CloudPushDatabaseManager {
	private static final String TAG = "CloudPushDatabaseManager";
	/** 唯一实例 **/
	private static volatile CloudPushDatabaseManager cpDbMgr = null;
	/** DBHelper数据库操作 **/
	private CloudPushDatabaseHelper mDBOpenHelper;
	/**
	 * Holds the Context passed to the first getInstance call; later calls reuse it.
	 */
	private Context mContext = null;

	/**
	 * 单件模式 私有
	 * 
	 * @param context
	 */
	private CloudPushDatabaseManager(Context context) {
		mContext = context;
		try {
			// 根据设定获取数据库存放路径
			String dbPath = SacaCloudPush.CLOUDPUSH_PATH;
			// When CommonUtil.isSdcardDB is false, the prefix is dropped and only the bare file
			// name reaches the helper.
			if (!CommonUtil.isSdcardDB(mContext)) {
				dbPath = "";
			}
			CPLog.d(TAG, "dbPath = " + dbPath);
			mDBOpenHelper = new CloudPushDatabaseHelper(context, dbPath);

			// 实例化后，获取数据库读写句柄以打开数据库
			SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
			if (db != null) {
				// Runs a trivial query right after opening to check the handle, and closes the
				// cursor at once.
				db.rawQuery(" select 1 ", null).close();
			}
		} catch (SQLiteException e) {
			CPLog.d(TAG, "db open error.");
		}
	}

	/**
	 * 获取数据操作实例对象
	 * 
	 * @param context
	 * @return 数据库操作对象
	 */
	public static CloudPushDatabaseManager getInstance(Context context) {
		// The volatile field and the second check inside the lock build one instance even if
		// several threads race on first use.
		if (cpDbMgr == null) {
			synchronized (CloudPushDatabaseManager.class) {
				if (cpDbMgr == null) {
					cpDbMgr = new CloudPushDatabaseManager(context);
				}
			}
		}
		return cpDbMgr;
	}

	/**
	 * insert一行
	 * 
	 * @param table
	 *            插入的数据
	 * @return 新行的id，数据库不可用时为-1
	 */
	public long insert(CloudPushBaseTable table) {
		CPLog.d(TAG, "insert " + table.getTableName());
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		if (db != null) {
			// SQLiteDatabase.insert also returns -1 when the insert fails, so -1 does not always
			// mean the database was missing.
			return db.insert(table.getTableName(), null, table.getValues());
		}
		return -1;
	}

	/**
	 * delete操作
	 * 
	 * @param table
	 *            对象表
	 * @param id
	 *            删除的id，0以下时删除全部
	 */
	public void delete(CloudPushBaseTable table, int id) {
		CPLog.d(TAG, "delete " + table.getTableName() + ", id= " + id);
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		if (db != null) {
			// Example: id 5 deletes the row whose _ID is 5, while id 0 or -1 empties the whole
			// table.
			if (id > 0) {
				String where = CloudPushBaseTable.ID + " = ?";
				String[] whereValue = { Integer.toString(id) };
				db.delete(table.getTableName(), where, whereValue);
			} else {
				db.delete(table.getTableName(), null, null);
			}
		}
	}

	/**
	 * Returns an empty list, never null, when the database is unavailable or no row matches. A
	 * null where selects every row. The table argument supplies only the table name and the class
	 * to instantiate.
	 */
	public List<CloudPushBaseTable> find(CloudPushBaseTable table, String where,
			String[] params) {
		CPLog.d(TAG, "find " + table.getTableName() + ", where = " + where);
		SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		List<CloudPushBaseTable> results = new ArrayList<CloudPushBaseTable>();
		Cursor cur;
		if (db != null) {
			cur = db.query(table.getTableName(), null, where, params, null,
					null, null);
			while (cur.moveToNext()) {
				try {
					// newInstance needs a public no-argument constructor; a row whose object
					// cannot be built is logged and skipped.
					CloudPushBaseTable value = table.getClass()
							.newInstance();
					value.setValues(cur);
					results.add(value);
				} catch (InstantiationException e) {
					CPLog.e(TAG, "find error", e);
				} catch (IllegalAccessException e) {
					CPLog.e(TAG, "find error", e);
				}

			}
			cur.close();
		}
		return results;
	}

	/**
	 * find appkey
	 * 
	 * @param appKey
	 * @return AppInfoTable
	 */
	public AppInfoTable findAppInfo(String appKey) {
		CPLog.d(TAG, "find appkey = " + appKey);
		AppInfoTable result = null;
		String whereClause = "";
		// A null appKey returns null. Otherwise a fresh AppInfoTable is returned even when no row
		// matches or the database is unavailable, holding only its default fields.
		if (appKey != null) {
			SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
			result = new AppInfoTable();
			if (db != null) {
				whereClause = AppInfoTable.APP_KEY + " = ? ";
				String[] whereArgs = { appKey };
				Cursor cur = db.query(
						result.getTableName(), null,whereClause,
						whereArgs, null, null, null);
				// If several rows share the appkey, only the first is used.
				if (cur.moveToNext()) {
					result.setValues(cur);
				}
				cur.close();
			}
		}
		return result;
	}


	/**
	 * findServerUrl
	 * 
	 * @return server url
	 */
	public String getServerUrl() {
		SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		ServerUrlTable result = new ServerUrlTable();
		if (db != null) {
			Cursor cur = db.query(
					result.getTableName(), null,null,
					null, null, null, null);
			if (cur.moveToNext()) {
				result.setValues(cur);
			}
			cur.close();
		}
		// Gives the url of the first row, or null when the table is empty or the database cannot
		// be opened.
		return result.getUrl();
	}
	
	/**
	 * updateAppInfoToken
	 */
	public void updateAppInfoToken(String appkey,String token) {
		CPLog.d(TAG, "updateAppInfo token = " + token);
		// findAppInfo returns a blank object when no row matches, so the update then matches no
		// rows and changes nothing.
		AppInfoTable appInfo = findAppInfo(appkey);
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		if (db != null && appInfo != null) {
			appInfo.setToken(token);
			String whereClause = AppInfoTable.APP_KEY + " = ? ";
			String[] whereArgs = { appkey };
			// getValues also carries the id and flg read from the row, so those columns are
			// written back with their current values.
			db.update(appInfo.getTableName(), appInfo.getValues(), whereClause, whereArgs);
		}
	}

	/**
	 * findMessage
	 * 
	 * @return MessageTable
	 */
	public MessageTable findMessage(long msgId) {
		MessageTable table = new MessageTable();
		table.setId(msgId);
		String whereClause = MessageTable.ID + " = ? ";
		String[] whereArgs = { Long.toString(msgId) };
		List<CloudPushBaseTable> list = find(table, whereClause, whereArgs);
		MessageTable result = null; 
		// null when no message has that ID.
		if (list != null && list.size() > 0) {
			result = (MessageTable) list.get(0);
		}
		return result;
	}
	
	/**
	 * updateMessageAck
	 */
	public void updateMessageAck(long msgId) {
		MessageTable table = findMessage(msgId);
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		if (db != null && table != null) {
			// ack 1 marks the message acknowledged, and ackTime records the current epoch
			// milliseconds that deleteMessage later compares against.
			table.setAck(1);
			Calendar cal = Calendar.getInstance();
			long curTime = cal.getTimeInMillis();
			table.setAckTime(curTime);
			String whereClause = MessageTable.ID + " = ? ";
			String[] whereArgs = { Long.toString(msgId) };
			db.update(table.getTableName(), table.getValues(), whereClause, whereArgs);
		}
	}

	/**
	 * deleteMessage
	 */
	public void deleteMessage() {
		MessageTable table = new MessageTable();
		// 删除1日前已确认的数据
		CPLog.d(TAG, "delete data : 1 days before.");
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		if (db != null) {
			String where = MessageTable.MSG_ACK + " = 1";
			where += " AND " + MessageTable.MSG_ACK_TIME + " < ? ";
			Calendar deleDate = Calendar.getInstance();
			// Example: a call at 10:00 today sets the cutoff to 10:00 yesterday. Acknowledged rows
			// with an earlier ack_time are removed, and unacknowledged rows are kept whatever
			// their age.
			deleDate.add(Calendar.DATE, -1);
			String[] whereValue = { Long.toString(deleDate.getTimeInMillis()) };
			db.delete(table.getTableName(), where, whereValue);
		}
	}
	
	/**
	 * Reads the udid from the first uniqueId row, or returns null when the table is empty or the
	 * database is unavailable.
	 */
	public String getUniqueId() {
		SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		UniqueIdTable result = new UniqueIdTable();
		if (db != null) {
			Cursor cur = db.query(
					result.getTableName(), null,null,
					null, null, null, null);
			if (cur.moveToNext()) {
				result.setValues(cur);
			}
			cur.close();
		}
		return result.getUdid();
	}

}
