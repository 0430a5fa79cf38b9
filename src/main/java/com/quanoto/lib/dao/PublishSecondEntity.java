/*
 * Adds the property-right value to the shared form, so a serialized resale form carries
 * propertyRight beside every shared field.
 */
package com.quanoto.lib.dao;

/**
 * 发布/编辑二手房的表单，整体以 Gson 序列化为请求体（urgent："true"/"false"）
 */
public class PublishSecondEntity extends PublishHouseEntity {

	private static final long serialVersionUID = 1L;
	private String propertyRight;

	public String getPropertyRight() {
		return propertyRight;
	}

	public void setPropertyRight(String propertyRight) {
		this.propertyRight = propertyRight;
	}
}
