/*
 * Read-only publisher id, name, role id and phone, Serializable with a fixed serialVersionUID so
 * it can travel as serialized data.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 房源发布人（经纪人或会员）
 */
public class PublishersData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String publisherId;
	private String publisherName;
	private String publisherRoleId;
	private String publisherTel;

	public String getPublisherId() {
		return publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public String getPublisherRoleId() {
		return publisherRoleId;
	}

	public String getPublisherTel() {
		return publisherTel;
	}
}
