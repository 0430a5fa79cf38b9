/*
 * Maps one row of the messages table: a caller-supplied _ID, receive time, content, an ack flag
 * and an ack time. getValues always writes id and ack, and adds the other columns only when they
 * are set. setValues reads all five columns back from a cursor row.
 */
package com.neusoft.saca.cloudpush.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * messages表对应table
 * 
 */
public class MessageTable extends CloudPushBaseTable {

	/** 接收时间 **/
	public static final String MSG_RECV_TIME = "receive_time";
	public static final String MSG_CONTENT = "content";
	public static final String MSG_ACK = "ack";
	public static final String MSG_ACK_TIME = "ack_time";
	
	private Long receiveTime;
	private String content;
	/**
	 * 0 means not yet acknowledged; CloudPushDatabaseManager.updateMessageAck sets it to 1.
	 */
	private int ack = 0;
	private Long ackTime;

	@Override
	public String getTableName() {
		return "messages";
	}

	@Override
	public String toCreateSql() {
		// false gives a LONG primary key without autoincrement, so the id that getValues writes (0
		// if never set) is the row's key.
		String result = createTableHeader(false);
		result += (MSG_RECV_TIME + " Long NOT NULL, ");
		result += (MSG_CONTENT + " TEXT, ");
		result += (MSG_ACK + " INTEGER, ");
		result += (MSG_ACK_TIME + " Long ");

		result += ");";
		return result;
	}

	@Override
	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put(ID, id);
		if (receiveTime != null) {
			cv.put(MSG_RECV_TIME, receiveTime);
		}
		if (content != null) {
			cv.put(MSG_CONTENT, content);
		}
		if (ackTime != null) {
			cv.put(MSG_ACK_TIME, ackTime);
		}
		cv.put(MSG_ACK, ack); 
		return cv;
	}

	@Override
	public void setValues(Cursor cur) {
		id = cur.getInt(cur.getColumnIndex(ID));
		receiveTime = cur.getLong(cur.getColumnIndex(MSG_RECV_TIME)); 
		content = cur.getString(cur.getColumnIndex(MSG_CONTENT)); 
		// getLong on a NULL ack_time gives 0, so an unacknowledged row reads back with ackTime 0
		// rather than null.
		ackTime = cur.getLong(cur.getColumnIndex(MSG_ACK_TIME));
		ack = cur.getInt(cur.getColumnIndex(MSG_ACK));
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public Long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Long getAckTime() {
		return ackTime;
	}

	public void setAckTime(Long ackTime) {
		this.ackTime = ackTime;
	}
}
