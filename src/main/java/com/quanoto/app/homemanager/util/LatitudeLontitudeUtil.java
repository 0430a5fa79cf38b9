package com.quanoto.app.homemanager.util;

/**
 * 经纬度换算：以某点为中心、给定距离为半径的经纬度范围（“附近”筛选用）
 */
public class LatitudeLontitudeUtil {

	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * @param lat 纬度
	 * @param lon 经度
	 * @param distance 距离（米）
	 * @return {纬度最大值, 纬度最小值, 经度最大值, 经度最小值}
	 */
	public static double[] getDistance(double lat, double lon, double distance) {
		double dLat = Math.toDegrees(distance / EARTH_RADIUS);
		double dLon = Math.toDegrees(distance / (EARTH_RADIUS * Math.cos(Math.toRadians(lat))));
		return new double[] { lat + dLat, lat - dLat, lon + dLon, lon - dLon };
	}
}
