/*
 * Loads the city list and the property-type list from two fixed server paths and delivers them to
 * callbacks. Both methods use the QuanotoRESTClient.get form without RequestParams. Each wraps the
 * request in a JsonHttpResponseHandler that checks the response code before parsing. The city list
 * is handed over as the whole CityListResult, whereas the property types arrive as the data list
 * of a BaseInfoResult; the handled failures deliver null.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.json.module.BaseInfoResult;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BaseInformationClient {

    /** 城市列表 */
    private static final String ACTION_GET_CITY_LIST = "/common/citylist-app";
    /** 资源性质*/
    private static final String ACTION_GET_PROPERTY_TYPE = "/code-data/property-type";
    /**
     * Used only to pass to getResponseCode from the response handlers.
     */
    private Context mContext;

    public BaseInformationClient(Context context) {
        this.mContext = context;
    }

    /** 获取城市列表 */
    public void getCityList(final OnLoadCityListCallBack callback) {
        // No parameters are sent; this uses the get overload that takes only a path and a handler.
        QuanotoRESTClient.get(ACTION_GET_CITY_LIST, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A success with no JSON object is mapped to HC_CUSTOM_ERROR_PROGRAM_INTERNAL, and
                // the callback gets a null result.
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onLoadSuccess(null);
                } else {
                    // Only RESPONSE_OK leads to parsing; any other code is passed to
                    // getResponseCode, and the callback gets null.
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        CityListResult result = (CityListResult) JsonParserUtil.getJson(str, CityListResult.class);
                        // Unlike getPropertyType, the whole parsed CityListResult is passed on,
                        // not just a data list, so the caller unwraps it.
                        callback.onLoadSuccess(result);
                    } else {
                        errCode.getResponseCode(mContext);
                        callback.onLoadSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with a JSON body is passed to getResponseCode as HC_ON_FAILURE and
                // still calls onLoadSuccess with null, so callers must test for null.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onLoadSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 获取资源性质
     * @param callback
     */
    public void getPropertyType(final OnLoadBaseInformationCallBack callback){
        // Same shape as getCityList, but it targets the property-type path and uses a different
        // envelope type.
        QuanotoRESTClient.get(ACTION_GET_PROPERTY_TYPE, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onLoadSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        BaseInfoResult result = (BaseInfoResult) JsonParserUtil.getJson(str, BaseInfoResult.class);
                        // Only result.getData() reaches the callback, as a List<BaseInfo>.
                        callback.onLoadSuccess(result.getData());
                    } else {
                        errCode.getResponseCode(mContext);
                        callback.onLoadSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures are passed to getResponseCode as HC_ON_FAILURE and produce a null list.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onLoadSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Receives the parsed CityListResult, or null when the request or the response check fails.
     */
    public interface OnLoadCityListCallBack {
        public void onLoadSuccess(CityListResult result);
    }
    /**
     * Receives the property-type list, or null on the handled failures.
     */
    public interface OnLoadBaseInformationCallBack{
        public void onLoadSuccess(List<BaseInfo> result);
    }
}
