/*
 * Adds the rent type to the shared form, so a serialized rental form carries rentType next to the
 * shared fields.
 */
package com.quanoto.lib.dao;

/**
 * 发布/编辑租房的表单，整体以 Gson 序列化为请求体（urgent："1"/"0"）
 */
public class PublishRentEntity extends PublishHouseEntity {

	private static final long serialVersionUID = 1L;
	private String rentType;

	public String getRentType() {
		return rentType;
	}

	public void setRentType(String rentType) {
		this.rentType = rentType;
	}
}
