/*
 * A house tag text with a selected marker kept as a string, not a boolean, so callers must compare
 * its text.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 房源标签
 */
public class TagsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tag;
	private String selected;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
