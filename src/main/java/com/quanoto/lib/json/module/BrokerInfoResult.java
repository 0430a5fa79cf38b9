/*
 * Response holder pairing a string result code with a BrokerInfo payload; either can stay null
 * when not set.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.BrokerInfo;

public class BrokerInfoResult {
	private String code;
	private BrokerInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BrokerInfo getData() {
		return data;
	}

	public void setData(BrokerInfo data) {
		this.data = data;
	}
}
