/*
 * ORMLite row with a generated id and a long time value stored in the column timetamp.
 */
package com.quanoto.lib.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * 客户消息，按时间戳（列 timetamp）排序
 */
public class ClientMessageEntity {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long timetamp;
}
