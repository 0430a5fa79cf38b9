/*
 * Read-only project manager id, name and mobile number, Serializable with a fixed
 * serialVersionUID.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 项目经理
 */
public class ProjectManagerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String projectManagerId;
	private String projectManagerName;
	private String mobile;

	public String getProjectManagerId() {
		return projectManagerId;
	}

	public String getProjectManagerName() {
		return projectManagerName;
	}

	public String getMobile() {
		return mobile;
	}
}
