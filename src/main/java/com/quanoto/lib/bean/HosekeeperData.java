/*
 * Read-only housekeeper id, name, phone and photo, Serializable with a fixed serialVersionUID so
 * it can be stored or passed as serialized data.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 金管家
 */
public class HosekeeperData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goldenHousekeeperId;
	private String name;
	private String tel;
	private String photo;

	public String getGoldenHousekeeperId() {
		return goldenHousekeeperId;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getPhoto() {
		return photo;
	}
}
