/*
 * Wraps one photo URL for serialization; it has a setter but no getter.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class PhotoUrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}
}
