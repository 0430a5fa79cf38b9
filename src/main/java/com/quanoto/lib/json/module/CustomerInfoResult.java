/*
 * Holds a response code and one CustomerInfo object; only the object is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.CustomerInfo;

public class CustomerInfoResult {

	private String code;
	private CustomerInfo data;

	public CustomerInfo getData() {
		return data;
	}
}
