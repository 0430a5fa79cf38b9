/*
 * Fetches lookup lists from fixed server paths: floor types, property rights, renovation,
 * orientation, facilities, tags and rent types. Each list has two overloads. One passes a
 * caller-supplied JsonHttpResponseHandler straight to QuanotoRESTClient.get. The other wraps the
 * same request in a handler that checks the response code, parses the body into BaseFacilityResult
 * (or BaseTagsResult for tags) and delivers that result's data list to a callback. On the handled
 * failures the callback receives null after getResponseCode is called with the stored Context;
 * getTagType is the only lookup that sends a parameter.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.json.module.BaseFacilityResult;
import com.quanoto.lib.json.module.BaseTagsResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BaseFacilityClient {

    // ===========================================================
    // Constants
    // ===========================================================
    /** 楼层类型 */
    private static final String ACTION_GET_FLOOR_TYPE = "/code-data/floor-type";
    /** 产权 */
    private static final String ACTION_GET_PROPERTY_RIGHT = "/code-data/property-right";
    /** 装修 */
    private static final String ACTION_GET_RENOVATION = "/code-data/renovation";
    /** 朝向 */
    private static final String ACTION_GET_ORIENTATION = "/code-data/orientation";
    /** 设施 */
    private static final String ACTION_GET_FACILITIES = "/code-data/facilities";
    /** 标签 */
    private static final String ACTION_GET_TAGS = "/tags/app";
    /** 租赁类型*/
    private static final String ACTION_GET_RENT_TYPE = "/code-data/rent-type";

    // ===========================================================
    // Fields
    // ===========================================================

    Context mContext;
    private Gson mGson = new Gson();

    // ===========================================================
    // Constructors
    // ===========================================================

    public BaseFacilityClient(Context pContext) {
        // The context is read only by the wrapping handlers, when they call getResponseCode.
        this.mContext = pContext;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * 获取楼层类型
     */
    public void getFloorType(JsonHttpResponseHandler pResponseHandler) {

        // No query parameters are added; an empty RequestParams is passed rather than null.
        RequestParams params = new RequestParams();

        // The caller's handler gets the raw response; on this path nothing checks the response
        // code or parses the body.
        QuanotoRESTClient.get(ACTION_GET_FLOOR_TYPE, params, pResponseHandler);
    }

    /**
     * 获取楼层类型
     */
    public void getFloorType(final OnBaseFacilityListCallBack callback){
        // Builds the same empty-parameter request as the overload above but keeps the response
        // handling inside this client.
        RequestParams params = new RequestParams();
        QuanotoRESTClient.get(ACTION_GET_FLOOR_TYPE, params, new JsonHttpResponseHandler() {
            // This method also overrides the String-body onFailure, so a failure whose body is not
            // a JSON object still yields onReportSuccess(null); the other callback methods in this
            // class override only the JSONObject-body variant.
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with a JSON error body is handled like any other failure: the body is
                // not examined and HC_ON_FAILURE is used.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                // super.onSuccess runs first, before the body is inspected.
                super.onSuccess(statusCode, headers, response);
                // A success callback without a JSON object counts as an internal program error,
                // not as a server-reported error.
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    // build derives the code from the JSON envelope, which is compared by identity
                    // with RESPONSE_OK; any other code takes the error branch.
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        // The envelope is re-serialized to text and parsed into
                        // BaseFacilityResult, and only its data list is passed on.
                        BaseFacilityResult baseResult = (BaseFacilityResult) JsonParserUtil.getJson(str, BaseFacilityResult.class);
                        callback.onReportSuccess(baseResult.getData());
                    } else {
                        // The specific non-OK code from the server, not HC_ON_FAILURE, is passed
                        // to getResponseCode.
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 获取产权
     */
    public void getPropertyRight(JsonHttpResponseHandler pResponseHandler) {

        // Same empty-parameter pattern as getFloorType; only the path constant differs.
        RequestParams params = new RequestParams();

        // The caller's handler decides how to read the result, including any response-code check.
        QuanotoRESTClient.get(ACTION_GET_PROPERTY_RIGHT, params, pResponseHandler);
    }

    /**
     * 获取产权
     */
    public void getPropertyRight(final OnBaseFacilityListCallBack callback){
        RequestParams params = new RequestParams();
        // Mirrors the floor-type wrapper but has no String-body onFailure override, so only the
        // JSONObject-body failure is routed to the callback here.
        QuanotoRESTClient.get(ACTION_GET_PROPERTY_RIGHT, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request is passed to getResponseCode as HC_ON_FAILURE, and the callback
                // gets a null list.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A success with no JSON object gets HC_CUSTOM_ERROR_PROGRAM_INTERNAL and a null
                // list.
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        // Parsed into the same BaseFacilityResult type as the floor types, so
                        // property rights arrive as List<BaseFacilityInfo> too.
                        BaseFacilityResult baseResult = (BaseFacilityResult) JsonParserUtil.getJson(str, BaseFacilityResult.class);
                        callback.onReportSuccess(baseResult.getData());
                    } else {
                        // Any code other than RESPONSE_OK is passed to getResponseCode, and the
                        // callback gets null.
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 获取装修类型
     */
    public void getRenovation(JsonHttpResponseHandler pResponseHandler) {

        RequestParams params = new RequestParams();

        // Raw variant: the response goes untouched to the caller's handler.
        QuanotoRESTClient.get(ACTION_GET_RENOVATION, params, pResponseHandler);
    }

    /**
     * 获取装修类型
     */
    public void getRenovation(final OnBaseFacilityListCallBack callback){
        RequestParams params = new RequestParams();
        // Shares ACTION_GET_RENOVATION with the raw overload, so both variants always hit the same
        // path.
        QuanotoRESTClient.get(ACTION_GET_RENOVATION, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Guards the parse below: with no JSON object there is nothing to re-serialize.
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    // For example, when build yields RESPONSE_OK the list is parsed and delivered;
                    // any other code is passed to getResponseCode and the callback gets null.
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        BaseFacilityResult baseResult = (BaseFacilityResult) JsonParserUtil.getJson(str, BaseFacilityResult.class);
                        callback.onReportSuccess(baseResult.getData());
                    } else {
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 获取朝向类型
     */
    public void getOrientation(JsonHttpResponseHandler pResponseHandler) {

        RequestParams params = new RequestParams();

        // Raw variant: no parameters, and the caller's handler interprets the reply.
        QuanotoRESTClient.get(ACTION_GET_ORIENTATION, params, pResponseHandler);
    }

    /**
     * 获取朝向类型
     */
    public void getOrientation(final OnBaseFacilityListCallBack callback){
        RequestParams params = new RequestParams();
        // Same request as the raw overload, followed by the shared check-then-parse sequence.
        QuanotoRESTClient.get(ACTION_GET_ORIENTATION, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // An empty success body is mapped to HC_CUSTOM_ERROR_PROGRAM_INTERNAL before the
                // callback gets null.
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        BaseFacilityResult baseResult = (BaseFacilityResult) JsonParserUtil.getJson(str, BaseFacilityResult.class);
                        // Only the data list of the parsed envelope reaches the callback.
                        callback.onReportSuccess(baseResult.getData());
                    } else {
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 获取设施
     */
    public void getFacilities(JsonHttpResponseHandler pResponseHandler) {

        RequestParams params = new RequestParams();

        // Raw variant of the facilities request, with an empty parameter set.
        QuanotoRESTClient.get(ACTION_GET_FACILITIES, params, pResponseHandler);
    }

    /**
     * 获取设施
     */
    public void getFacilities(final OnBaseFacilityListCallBack callback){
        RequestParams params = new RequestParams();
        // The parse-and-deliver handler, same as the other list lookups in this class, pointed at
        // ACTION_GET_FACILITIES.
        QuanotoRESTClient.get(ACTION_GET_FACILITIES, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        BaseFacilityResult baseResult = (BaseFacilityResult) JsonParserUtil.getJson(str, BaseFacilityResult.class);
                        // The facility list shares the BaseFacilityInfo element type with the
                        // other code-data lists.
                        callback.onReportSuccess(baseResult.getData());
                    } else {
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 获取标签
     */

    public void getTagType(String tagType, JsonHttpResponseHandler pResponseHandler) {

        RequestParams params = new RequestParams();
        // The value is sent under the camelCase key tagType; for example, a value X yields
        // tagType=X, sent with the path /tags/app.
        params.put("tagType", tagType);

        QuanotoRESTClient.get(ACTION_GET_TAGS, params, pResponseHandler);
    }

    /**
     * 获取标签
     */
    public void getTagType(String tagType,final OnBaseTagsListCallBack callBack){
        RequestParams params = new RequestParams();
        // The same tagType parameter as in the raw overload; it is the only lookup in this class
        // that sends one.
        params.put("tagType", tagType);
        QuanotoRESTClient.get(ACTION_GET_TAGS, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                // On failure the tag callback gets null in the same way as the list callbacks.
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        // Tags are parsed into BaseTagsResult rather than BaseFacilityResult, so
                        // the callback receives a List<BaseTagsInfo>.
                        BaseTagsResult baseResult = (BaseTagsResult) JsonParserUtil.getJson(response.toString(), BaseTagsResult.class);
                        callBack.onReportSuccess(baseResult.getData());
                    } else {
                        errCode.getResponseCode(mContext);
                        // The specific server code is passed to getResponseCode, and the callback
                        // gets null.
                        callBack.onReportSuccess(null);
                    }
                }
            }
        });
    }
    /**
     * 获取租赁类型
     * @param responseHandler
     */
    public void getRenttype(JsonHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Raw variant of the rent-type request, with no parameters.
        QuanotoRESTClient.get(ACTION_GET_RENT_TYPE, params, responseHandler);
    }

    /**
     * 获取租赁类型
     * @param callback
     */
    public void getRenttype(final OnBaseFacilityListCallBack callback){
        RequestParams params = new RequestParams();
        // Rent types use the BaseFacilityResult envelope and the OnBaseFacilityListCallBack, like
        // the code-data lookups.
        QuanotoRESTClient.get(ACTION_GET_RENT_TYPE, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        BaseFacilityResult baseResult = (BaseFacilityResult) JsonParserUtil.getJson(str, BaseFacilityResult.class);
                        // Delivers the data list of the parsed envelope; the envelope itself is
                        // not passed on.
                        callback.onReportSuccess(baseResult.getData());
                    } else {
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public interface OnBaseFacilityListCallBack{
        /**
         * Shared by every lookup except tags; receives the data list, or null on the handled
         * failures.
         */
        public void onReportSuccess(List<BaseFacilityInfo> result);
    }

    /**
     * Used only by getTagType; receives the tag list, or null on the handled failures.
     */
    public interface OnBaseTagsListCallBack{
        public void onReportSuccess(List<BaseTagsInfo> result);
    }
}
