/*
 * Fetches building, apartment, house-summary and building-list data from REST endpoints, each in
 * two forms. One form takes a raw JsonHttpResponseHandler. The other wraps it so that the body is
 * checked with ResponseCode, parsed by JsonParserUtil into a typed result, and delivered through a
 * small callback interface. getHouseSimpleInfo picks one of four request methods from a HouseType
 * and reports every failure as onLoad(null). The apartment callback passes the ResponseCode itself
 * to the caller. The other wrappers call getResponseCode on it with the stored context.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.json.module.ApartmentInfoResult;
import com.quanoto.lib.json.module.BuildingListResult;
import com.quanoto.lib.json.module.HouseSimpleResult;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HouseInfoClient {

	private static final String ACTION_APARTMENT_INFO = "/app/apartmentInfo";

	/**
	 * The trailing slash lets getBuildingInfo append the id as a path segment, so "42" requests
	 * "/new-houses/42".
	 */
	private static final String ACTION_BUILDING_INFO = "/new-houses/";

	private static final String ACTION_NEW_HOUSE_SIMPLE = "/new-houses/simple";

	private static final String ACTION_USED_HOUSE_SIMPLE = "/used-houses/simple";

	private static final String ACTION_RENTAL_HOUSE_SIMPLE = "/rental-houses/simple";

	private static final String ACTION_APP_INTENTIONS = "/app/buildingList";

	/**
	 * Used only by the callback wrappers, to call getResponseCode when a request fails.
	 */
	Context mContext;

	public HouseInfoClient(Context mContext) {
		this.mContext = mContext;
	}

	public void getBuildingInfo(String buildingId, JsonHttpResponseHandler responseHandler) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("buildingId", buildingId);
		// The id goes into the path and is also sent again as a buildingId query parameter.
		QuanotoRESTClient.get(ACTION_BUILDING_INFO + buildingId, requestParams, responseHandler);

	}

	public void getApartmentInfo(String apartmentId, JsonHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("apartmentId", apartmentId);
		QuanotoRESTClient.get(ACTION_APARTMENT_INFO, requestParams, responseHandler);
	}

	/**
	 * This wrapper does not call getResponseCode. It hands the code to the caller, and null means
	 * that no code could be read.
	 */
	public void getApartmentInfo(String apartmentId, final OnLoadApartmentInfoCallBack callBack) {
		getApartmentInfo(apartmentId, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with a JSON body is parsed like a success body, so the caller receives
				// the server's code rather than a generic failure.
				if (errorResponse != null) {
					String resultJson = errorResponse.toString();
					ApartmentInfoResult result = (ApartmentInfoResult) JsonParserUtil.getJson(resultJson,
							ApartmentInfoResult.class);
					// The parsed code is converted to an int and looked up with
					// ResponseCode.build.
					callBack.onLoadFailed(ResponseCode.build(Integer.valueOf(result.getCode()).intValue()));
				} else {
					callBack.onLoadFailed(null);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					callBack.onLoadFailed(null);
					return;
				}
				ResponseCode responseCode = ResponseCode.build(response);
				if (responseCode != ResponseCode.RESPONSE_OK) {
					callBack.onLoadFailed(responseCode);
					return;
				}
				// The JSONObject is written back out as a string because JsonParserUtil parses
				// from text into the typed result class.
				String resultJson = response.toString();
				ApartmentInfoResult result = (ApartmentInfoResult) JsonParserUtil.getJson(resultJson,
						ApartmentInfoResult.class);
				callBack.onLoadSuccess(result.getData());
			}

		});
	}

	public void getNewHouseSimpleInfo(String buildingId, JsonHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("buildingId", buildingId);
		QuanotoRESTClient.get(ACTION_NEW_HOUSE_SIMPLE, requestParams, responseHandler);
	}
	
	
	public void getUsedHouseSimpleInfo(String housingId, JsonHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("housingId", housingId);
		QuanotoRESTClient.get(ACTION_USED_HOUSE_SIMPLE, requestParams, responseHandler);
	}
	
	public void getRentalHouseSimpleInfo(String housingId, JsonHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("housingId", housingId);
		QuanotoRESTClient.get(ACTION_RENTAL_HOUSE_SIMPLE, requestParams, responseHandler);
	}

	/**
	 * Each HouseType case sends a different request but handles the reply the same way. A null
	 * body, a non-OK code or a failure calls getResponseCode and then onLoad(null).
	 */
	public void getHouseSimpleInfo(String housingId, HouseType type, final OnLoadHouseInfoCallBack callback) {
		switch (type) {
		case NEW_HOUSE:
			// The housingId argument is sent as the buildingId parameter for new houses.
			getNewHouseSimpleInfo(housingId, new JsonHttpResponseHandler(){
				

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					if (response == null) {
						ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					ResponseCode responseCode = ResponseCode.build(response);
					if (responseCode != ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					String json = response.toString();
					HouseSimpleResult newHouseResult = (HouseSimpleResult) JsonParserUtil.getJson(json, HouseSimpleResult.class);
					// Only the first element of the data list is forwarded, cast to Serializable
					// to fit the single callback type.
					callback.onLoad((Serializable) newHouseResult.getData().get(0));
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onLoad(null);
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
			break;
		case USED_HOUSE:
			// Same as the new-house case, but against the used-house endpoint with a housingId
			// parameter.
			getUsedHouseSimpleInfo(housingId, new JsonHttpResponseHandler(){
				

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					if (response == null) {
						ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					ResponseCode responseCode = ResponseCode.build(response);
					if (responseCode != ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					String json = response.toString();
					HouseSimpleResult newHouseResult = (HouseSimpleResult) JsonParserUtil.getJson(json, HouseSimpleResult.class);
					callback.onLoad((Serializable) newHouseResult.getData().get(0));
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onLoad(null);
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
			break;
			
			
		case RENTAL_HOUSE:
			// Same as the new-house case, but against the rental-house endpoint.
			getRentalHouseSimpleInfo(housingId, new JsonHttpResponseHandler(){
				

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					if (response == null) {
						ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					ResponseCode responseCode = ResponseCode.build(response);
					if (responseCode != ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					String json = response.toString();
					HouseSimpleResult newHouseResult = (HouseSimpleResult) JsonParserUtil.getJson(json, HouseSimpleResult.class);
					callback.onLoad((Serializable) newHouseResult.getData().get(0));
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onLoad(null);
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
			
			break;

		case NEW_APARTMENT:
			// This uses the raw-handler form of getApartmentInfo, so failures here go through
			// getResponseCode instead of onLoadFailed.
			getApartmentInfo(housingId, new JsonHttpResponseHandler(){
				

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					if (response == null) {
						ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					ResponseCode responseCode = ResponseCode.build(response);
					if (responseCode != ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callback.onLoad(null);
						return;
					}
					String json = response.toString();
					ApartmentInfoResult apartmentInfoResult = (ApartmentInfoResult) JsonParserUtil.getJson(json, ApartmentInfoResult.class);
					
					// The whole data object is passed uncast, which compiles only because
					// ApartmentInfo is itself Serializable.
					callback.onLoad(apartmentInfoResult.getData());
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onLoad(null);
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
			break;

		// Any other HouseType sends no request, so the callback is never invoked.
		default:
			break;
		}
	}

	/**
	 * onLoadSuccess receives the parsed data. onLoadFailed receives either a ResponseCode or null
	 * when there was no readable body.
	 */
	public interface OnLoadApartmentInfoCallBack {
		void onLoadSuccess(ApartmentInfo apartmentInfo);

		void onLoadFailed(ResponseCode responseCode);
	}

	/**
	 * A null houseInfo covers every failure case, so callers cannot tell the cause from the
	 * argument.
	 */
	public interface OnLoadHouseInfoCallBack {
		void onLoad(Serializable houseInfo);
	}

	// 意向列表

	public void getIntentBuildingList(String cityID, String type, String goldenID, String brokerId, String longitude,
			String latitude, String customerId, int startIndex, int count, JsonHttpResponseHandler httpResponseHandler) {
		// All nine values go out as query parameters, and the two ints are first turned into
		// decimal strings, e.g. startIndex 20 becomes "20".
		RequestParams params = new RequestParams();
		params.put("cityID", cityID);
		params.put("type", type);
		params.put("goldenID", goldenID);
		params.put("brokerId", brokerId);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("customerId", customerId);
		params.put("startIndex", String.valueOf(startIndex));
		params.put("count", String.valueOf(count));

		QuanotoRESTClient.get(ACTION_APP_INTENTIONS, params, httpResponseHandler);
	}

	/**
	 * All outcomes go through onReportSuccess. A failure is signalled only by a null list, after
	 * getResponseCode has been called.
	 */
	public void getIntentBuildingList(String cityID, String type, String goldenID, String brokerId, String longitude,
			String latitude, String customerId, int startIndex, int count, final OnBuildingListInfoCallBack callBack) {
		getIntentBuildingList(cityID, type, goldenID, brokerId, longitude, latitude, customerId, startIndex, count,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callBack.onReportSuccess(null);
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

						// The base handler runs before the checks, which the other success
						// handlers in this file do not do.
						super.onSuccess(statusCode, headers, response);

						if (response == null) {
							ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
							callBack.onReportSuccess(null);
							return;
						}
						ResponseCode responseCode = ResponseCode.build(response);
						if (responseCode != ResponseCode.RESPONSE_OK) {
							responseCode.getResponseCode(mContext);
							callBack.onReportSuccess(null);
							return;
						}
						String json = response.toString();
						BuildingListResult result = (BuildingListResult) JsonParserUtil.getJson(json,
								BuildingListResult.class);
						// The whole parsed list is passed on, not just its first element.
						callBack.onReportSuccess(result.getData());

					}
				});
	}

	public interface OnBuildingListInfoCallBack {
		void onReportSuccess(List<BuildingListInfo> buildingListInfos);
	}

}
