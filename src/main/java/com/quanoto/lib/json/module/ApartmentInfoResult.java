/*
 * Response wrapper holding a code string and one ApartmentInfo payload, both read-only.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.ApartmentInfo;

public class ApartmentInfoResult {

	private String code;
	private ApartmentInfo data;

	public String getCode() {
		return code;
	}

	public ApartmentInfo getData() {
		return data;
	}
}
