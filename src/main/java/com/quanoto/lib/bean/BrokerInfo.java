/*
 * Read-only broker id, name, phone and avatar, Serializable with a fixed serialVersionUID so
 * serialized copies stay compatible.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 经纪人
 */
public class BrokerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brokerId;
	private String name;
	private String tel;
	private String face;

	public String getBrokerId() {
		return brokerId;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getFace() {
		return face;
	}
}
