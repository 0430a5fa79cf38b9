/*
 * Tracks the latest latitude and longitude from the platform LocationManager. start seeds both
 * values from each enabled provider's last known fix and then subscribes to every update. stop
 * unsubscribes, and the getters return whatever fix arrived last.
 */
package com.quanoto.app.homemanager.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位：在平台的 LocationManager 上记录最近的经纬度。
 */
public class BaiduUtill implements LocationListener {

	private LocationManager mLocationManager;

	/**
	 * Both read 0.0 until the first fix arrives.
	 */
	private double mLat;

	private double mLog;

	public BaiduUtill(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		for (String provider : mLocationManager.getProviders(true)) {
			Location last = mLocationManager.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
			}
			// A minimum time and distance of zero ask for every update the provider produces.
			mLocationManager.requestLocationUpdates(provider, 0, 0, this);
		}
	}

	public void stop() {
		mLocationManager.removeUpdates(this);
	}

	public double getLat() {
		return mLat;
	}

	public double getLog() {
		return mLog;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLat = location.getLatitude();
		mLog = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
