/*
 * Asks the server to delete a used-house posting or change its listed status, and reduces each
 * reply to a boolean. Each action has a raw overload that takes a JsonHttpResponseHandler and a
 * callback overload that wraps it. The wrapper reports a null body, a non-OK result code or a
 * transport failure through Constants.ResponseCode and passes false; it passes true only when the
 * code is RESPONSE_OK. The Context from the constructor is used for the PUT request and for error
 * reports.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UsedHousesClient {
	
	private static final String ACTION_UPDATE_LISTED_STATUS = "/used-houses/updateListedStatus";

	/**
	 * Ends in a slash because the housing id is appended as the last path segment; for example, id
	 * 42 gives /used-houses/publishDelete/42.
	 */
	private static final String ACTION_PUBLISH_DAELETE = "/used-houses/publishDelete/";
	
	/**
	 * Used by the PUT request and by every error report; the DELETE call in publishDelete does not
	 * take it.
	 */
	Context mContext;
	
	public UsedHousesClient(Context context){
		mContext = context;
	}
	
	public void publishDelete(String housingId,JsonHttpResponseHandler responseHandler){
		// String concatenation turns a null id into the text null in the path.
		QuanotoRESTClient.delete(ACTION_PUBLISH_DAELETE+housingId, responseHandler);
	}
	
	public interface OnUpdateStatusCallBack{
		void onReportSuccess(boolean success);
	}
	
	public void publishDelete(String housingId,final OnUpdateStatusCallBack callBack){
		publishDelete(housingId, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
							.getResponseCode(mContext);
					callBack.onReportSuccess(false);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode
						.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callBack.onReportSuccess(false);
					return;
				}
				// Only RESPONSE_OK counts as success; nothing else in the body is read.
				callBack.onReportSuccess(true);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					java.lang.Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE
						.getResponseCode(mContext);
				// False follows the HC_ON_FAILURE report, and the base handler still runs
				// afterwards.
				callBack.onReportSuccess(false);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
		});
	}
	
	public void updateListedStatus(String housingId,boolean listed,JsonHttpResponseHandler responseHandler){
		
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("housingId", housingId);
			// listed is sent as the JSON string "true" or "false", not as a JSON boolean.
			jsonObject.put("listed", (listed)?"true":"false");
			// No charset is given, so StringEntity's default charset applies.
			StringEntity stringEntity=new StringEntity(jsonObject.toString());
			QuanotoRESTClient.put(mContext, ACTION_UPDATE_LISTED_STATUS, stringEntity, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateListedStatus(String housingId,boolean listed,final OnUpdateStatusCallBack callBack){
		// Same reply handling as the callback form of publishDelete.
		updateListedStatus(housingId, listed, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
							.getResponseCode(mContext);
					callBack.onReportSuccess(false);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode
						.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callBack.onReportSuccess(false);
					return;
				}
				callBack.onReportSuccess(true);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					java.lang.Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE
						.getResponseCode(mContext);
				callBack.onReportSuccess(false);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
		});
	}
}
