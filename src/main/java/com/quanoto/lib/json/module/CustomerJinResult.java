/*
 * Holds a response code and one HosekeeperData object; only the object is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.HosekeeperData;

public class CustomerJinResult {

	private String code;
	private HosekeeperData data;

	public HosekeeperData getData() {
		return data;
	}
}
