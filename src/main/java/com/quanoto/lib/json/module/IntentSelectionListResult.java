/*
 * Response holder pairing a string result code with an IntentSelectionInfo payload. Despite List
 * in the class name, data holds a single object.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.IntentSelectionInfo;

public class IntentSelectionListResult {
	private String code;
	private IntentSelectionInfo data;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public IntentSelectionInfo getData() {
		return data;
	}
	public void setData(IntentSelectionInfo data) {
		this.data = data;
	}
}
