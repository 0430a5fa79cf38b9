/*
 * Deletes rental listings and switches them between listed and unlisted. As in the other house
 * clients, each operation has a low-level method that hands the request and a caller's
 * JsonHttpResponseHandler to the shared REST helper. An overload reduces the reply to a true or
 * false on OnUpdateStatusCallBack. A result is true only when the reply is non-null and its
 * ResponseCode is RESPONSE_OK; otherwise the code is passed to ResponseCode with the held context
 * before false is reported.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RentHousesClient {
    /**
     * 租房状态更新
     */
    private static final String ACTION_UPDATE_LISTED_STATUS = "/rental-houses/updateListedStatus";
    /**
     * The id is appended to this path, so id "42" becomes "/rental-houses/publishDelete/42".
     */
    private static final String ACTION_PUBLISH_DAELETE = "/rental-houses/publishDelete/";
    /**
     * Used for the PUT request and for reporting codes; the DELETE goes out without it.
     */
    Context mContext;

    public RentHousesClient(Context context) {
        mContext = context;
    }


    /**
     * 租房删除
     *
     * @param rentHouseId
     * @param responseHandler
     */

    public void publishDelete(String rentHouseId, JsonHttpResponseHandler responseHandler) {
        QuanotoRESTClient.delete(ACTION_PUBLISH_DAELETE + rentHouseId, responseHandler);
    }

    public interface OnUpdateStatusCallBack {
        void onReportSuccess(boolean suc);
    }

    /**
     * Both failure overloads are overridden, so a JSON error reply and a non-JSON one both end in
     * false.
     */
    public void publishDelete(String rentHouseId, final OnUpdateStatusCallBack callBack) {
        publishDelete(rentHouseId, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(false);
                    return;
                }
                // build reads the code from the whole reply; any code other than RESPONSE_OK is
                // reported and gives false.
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(false);
                    return;
                }
                callBack.onReportSuccess(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(false);
                // The callback runs before the library's own failure handling.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(false);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * 租房状态更新
     *
     * @param rentHouseId
     * @param isPublished    true, 上架操作
     *                       false，下架操作
     * @param responseHandler
     */

    public void updateListedStatus(String rentHouseId, boolean isPublished, JsonHttpResponseHandler responseHandler) {
        // listed is sent as the string "true" or "false", not as a JSON boolean.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("housingId", rentHouseId);
            jsonObject.put("listed", isPublished ? "true" : "false");
            StringEntity entity = new StringEntity(jsonObject.toString());
            QuanotoRESTClient.put(mContext, ACTION_UPDATE_LISTED_STATUS, entity, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same reduction to true or false as publishDelete, applied to the listing switch.
     */
    public void updateListedStatus(String rentHouseId, boolean isPublished, final OnUpdateStatusCallBack callBack) {
        updateListedStatus(rentHouseId, isPublished, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(false);
                    return;
                }
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(false);
                    return;
                }
                callBack.onReportSuccess(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(false);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(false);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
