/*
 * Requests region data: cities by area, counties by city, business areas by city and county, and a
 * full city list. Each method fills RequestParams and issues a GET through QuanotoRESTClient with
 * the caller's handler, so parsing and errors are left to the caller.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @description 获取城市信息,获取县区信息,获取商圈信息
 **/
public class CityCountyDistrict {
	/**
	 * Relative paths, each used only as a GET target.
	 */
	private static final String ACTION_CITY_MESSAGE      = "/cities"; //获取城市信息
	private static final String ACTION_COUNTY_MESSAGE    = "/counties"; //获取县区信息
	private static final String ACTION_DISTRICT_MESSAGE  = "/business-areas"; //获取商圈信息

	/**
	 * 获取城市列表信息
	 */
	private static final String ACTION_GET_CITYLIST      = "/common/citylist-app"; //获取城市列表所有信息

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 构造函数
	 */
	public CityCountyDistrict(Context context) {
		this.mContext = context;
	}

	/**
	 * 市级获取信息.
	 * @param areaId 区域id
	 */
	public void getCityDetails(int areaId, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// areaId is a primitive int, so a value is always sent. For example, 3 sends areaId=3.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("areaId", areaId);

		QuanotoRESTClient.get(ACTION_CITY_MESSAGE, mRequestParams,
				jsonHttpResponseHandler);
	}
	
	/**
	 * 县级获取信息.
	 * @param cityId 城市id
	 */
	public void getCountyDetails(Integer cityId, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// cityId is a boxed Integer and is placed as given.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("cityId", cityId);

		QuanotoRESTClient.get(ACTION_COUNTY_MESSAGE, mRequestParams,
				jsonHttpResponseHandler);
	}
	
	/**
	 * 商圈级获取信息.
	 * @param cityId 城市id
	 * @param countyId 县级id
	 */
	public void getDistrictDetails(Integer cityId, Integer countyId, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// Business areas are narrowed by both cityId and countyId in a single request.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("cityId", cityId);
		mRequestParams.put("countyId", countyId);

		QuanotoRESTClient.get(ACTION_DISTRICT_MESSAGE , mRequestParams, jsonHttpResponseHandler);
	}

	/**
	 * 获取城市列表信息
	 */
	public void getCityList(JsonHttpResponseHandler jsonHttpResponseHandler) {
		// Sends an empty parameter set; the whole list comes back from this one call.
		RequestParams mRequestParams = new RequestParams();
		QuanotoRESTClient.get(ACTION_GET_CITYLIST, mRequestParams, jsonHttpResponseHandler);
	}
}
