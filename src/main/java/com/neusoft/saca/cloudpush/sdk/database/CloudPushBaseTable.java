package com.neusoft.saca.cloudpush.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 抽象table类
 * 
 */
public abstract class CloudPushBaseTable {

	/** DB名称 **/
	public static final String DATEBASE_NANE = "cloudpush.db";
	/** DB版本 **/
	public static final int DATEBASE_VERSION = 4;
	
	/** 使用状态  **/
	public static final int USED_FLG = 1;

	/** _id **/
	public static final String ID = "_ID";

	/** id **/
	protected long id;


	/**
	 * 表名称
	 * 
	 * @return 表名
	 */
	public abstract String getTableName();

	/**
	 * createSQL默认声明
	 * 
	 * @param isAutoId
	 *            是否自动
	 * @return 默认的创建语句
	 */
	protected String createTableHeader(boolean isAutoId) {
		String createSql = "CREATE TABLE " + getTableName() + " (" + ID;
		if (isAutoId) {
			createSql += " INTEGER primary key  autoincrement , ";
		} else {
			createSql += " LONG primary key , ";
		}
		return createSql;
	}

	/**
	 * create表结构sql语句，子类提供
	 * 
	 * @return sql语句
	 */
	public abstract String toCreateSql();

	public String toDropSql() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	/**
	 * 通过对象的属性，组装content
	 * @return ContentValues
	 */
	public abstract ContentValues getValues();
	
	/**
	 * 通过游标参数，组装对象属性
	 * @param cur 游标
	 */
	public abstract void setValues(Cursor cur);

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
