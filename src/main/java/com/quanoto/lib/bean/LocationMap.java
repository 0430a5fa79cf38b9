/*
 * Serializable holder for one location-map image string, read-only.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 位置图
 */
public class LocationMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private String map;

	public String getMap() {
		return map;
	}
}
