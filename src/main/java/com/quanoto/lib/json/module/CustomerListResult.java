/*
 * Holds a response code and a CustomerInfo list; only the list is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.CustomerInfo;

import java.util.List;

public class CustomerListResult {

	private String code;
	private List<CustomerInfo> data;

	public List<CustomerInfo> getData() {
		return data;
	}
}
