/*
 * Holds a response code and an EBPOrderInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.EBPOrderInfo;

import java.util.List;

public class EBPOrderResult {

	private String code;
	private List<EBPOrderInfo> data;

	public List<EBPOrderInfo> getData() {
		return data;
	}
}
