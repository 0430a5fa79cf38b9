/*
 * Requests franchisee (agency) information from the server by agency code and returns it either
 * raw or parsed. The overload taking a JsonHttpResponseHandler builds the request and hands the
 * caller's handler straight to QuanotoRESTClient.get. The overload taking an OnAgencyCallBack
 * reuses that request with its own handler. That handler checks the response code, parses an
 * AgencyInfoResult when it is OK, and otherwise calls getResponseCode on the matching ResponseCode
 * with the stored Context and passes null to the callback.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.json.module.AgencyInfoResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AgencyClient {

    // ===========================================================
    // Constants
    // ===========================================================
    /**获取加盟商信息*/
    private static final String ACTION_GET_AGENCY_INFO = "/app/agencyName";

    // ===========================================================
    // Fields
    // ===========================================================

    Context mContext;

    // ===========================================================
    // Constructors
    // ===========================================================

    public AgencyClient(Context pContext) {
        // The context is kept only so the response handlers can pass it to
        // ResponseCode.getResponseCode.
        this.mContext = pContext;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    /**
     * 获取加盟商信息
     * @param agencyCode
     * @param pResponseHandler
     */
    public void getAgencyInfo(String agencyCode, JsonHttpResponseHandler pResponseHandler) {
        RequestParams params = new RequestParams();
        // The parameter key is the lowercase agencycode, unlike the camelCase tagType used in
        // BaseFacilityClient; for example, code A01 yields agencycode=A01, sent with the path
        // /app/agencyName.
        params.put("agencycode", agencyCode);
        QuanotoRESTClient.get(ACTION_GET_AGENCY_INFO, params, pResponseHandler);
    }

    /**
     * 查询加盟商信息
     * @param agencyCode
     * @param callback
     */
    public void getAgencyInfo(String agencyCode, final OnAgencyCallBack callback) {
        // Delegates to the overload above so the path and parameter are built in one place; only
        // the response handling differs.
        getAgencyInfo(agencyCode, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                // A failure still calls onReportSuccess, with null, so callers must treat null as
                // failure despite the method name.
                callback.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A success callback that carries no JSON object is treated as an internal program
                // error rather than a server error.
                if (null == response) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callback.onReportSuccess(null);
                } else {
                    // build derives a ResponseCode from the JSON envelope; only RESPONSE_OK leads
                    // to parsing, and every other code yields null.
                    Constants.ResponseCode errCode = Constants.ResponseCode.build(response);
                    if (errCode == Constants.ResponseCode.RESPONSE_OK) {
                        String str = response.toString();
                        // The JSONObject is turned back into text because JsonParserUtil.getJson
                        // takes a String and a target class; its result is cast to
                        // AgencyInfoResult.
                        AgencyInfoResult mAgencyInfoResult = (AgencyInfoResult) JsonParserUtil.getJson(str, AgencyInfoResult.class);
                        callback.onReportSuccess(mAgencyInfoResult);
                    } else {
                        // The specific non-OK code, not HC_ON_FAILURE, is the one passed to
                        // getResponseCode.
                        errCode.getResponseCode(mContext);
                        callback.onReportSuccess(null);
                    }
                }
            }
        });
    }

    // ===========================================================
    // CallBack
    // ===========================================================
    public interface OnAgencyCallBack {
        /**
         * Receives the parsed result, or null on the handled failures.
         */
        public void onReportSuccess(AgencyInfoResult result);
    }

}
