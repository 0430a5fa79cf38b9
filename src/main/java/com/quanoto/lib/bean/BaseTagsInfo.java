/*
 * A tag id and its text, with a mutable select flag that marks the tag as chosen.
 */
package com.quanoto.lib.bean;

/**
 * 标签
 */
public class BaseTagsInfo {
	private String tagId;
	private String tagContent;
	private boolean select;

	public String getTagId() {
		return tagId;
	}

	public String getTagContent() {
		return tagContent;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
