/*
 * Holds a response code and a MessageInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.MessageInfo;

import java.util.List;

public class MessageListResult {

	private String code;
	private List<MessageInfo> data;

	public List<MessageInfo> getData() {
		return data;
	}
}
