/*
 * A server code and its display label, plus a local selected flag the UI toggles; only type and
 * selected can change after loading.
 */
package com.quanoto.lib.bean;

/**
 * 基础数据项（/code-data/*）：code 提交给服务器，type 为显示文字
 */
public class BaseFacilityInfo {
	private String code;
	private String type;
	private boolean selected;

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
