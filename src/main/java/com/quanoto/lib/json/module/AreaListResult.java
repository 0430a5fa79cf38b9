/*
 * Response wrapper whose community list can be read; its code has no getter.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.AreaData;

import java.util.List;

public class AreaListResult {

	private String code;
	private List<AreaData> data;

	public List<AreaData> getData() {
		return data;
	}
}
