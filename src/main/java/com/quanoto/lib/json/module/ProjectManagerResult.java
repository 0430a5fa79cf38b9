/*
 * Holds a response code and one ProjectManagerInfo object; only the object is readable.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.ProjectManagerInfo;

public class ProjectManagerResult {

	private String code;
	private ProjectManagerInfo data;

	public ProjectManagerInfo getData() {
		return data;
	}
}
