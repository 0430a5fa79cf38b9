/*
 * Sends praise and cancel-praise requests for a dynamic item through QuanotoRESTClient and reduces
 * each reply to a boolean passed to OnClickGoodCallBack. clickGood sends a UTF-8 JSON body by PUT,
 * while cancelPraise sends query parameters by GET. Both report false for a null body, a code
 * other than RESPONSE_OK, or a transport failure, and call getResponseCode with the stored context
 * on the matching code before doing so. The result arrives later in the handler, not when the
 * method returns.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicClient {

	/**
	 * Held for the PUT call and for every getResponseCode call made inside the response handlers.
	 */
	Context mContext;
	private static final String ACTION_DIANZAN = "/project-dynamic/praise";
private static final String ACTION_CANCLE_PRAISE = "/project-dynamic/cancelpraise";
	
	public DynamicClient(Context mContext) {
		this.mContext = mContext;
	}

	public void clickGood(String buildingId, String dynamicId, String userId, String userName, final OnClickGoodCallBack callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("buildingId", buildingId);
			params.put("dynamicId", dynamicId);
			params.put("userId", userId);
			params.put("userName", userName);
			
		// The explicit UTF-8 charset keeps non-ASCII text such as userName intact in the body.
		StringEntity stringEntity = new StringEntity(params.toString(), "utf-8");
		
			QuanotoRESTClient.put(mContext, ACTION_DIANZAN, stringEntity, new JsonHttpResponseHandler(){
				

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					if (response == null) {
						ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onClickGood(false);
						return;
					}
					// The JSON body is mapped to a ResponseCode, and only RESPONSE_OK counts as
					// success.
					ResponseCode responseCode = ResponseCode.build(response);
					if (responseCode != ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callback.onClickGood(false);
						return;
					}
					callback.onClickGood(true);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onClickGood(false);
					// The base handler is called only after the callback has already received
					// false.
					super.onFailure(statusCode, headers, throwable, errorResponse);
				};
			});
			
		} catch (Exception e) {
			// If building the body or the call throws, the error is printed and the callback is
			// never invoked.
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Unlike clickGood, this sends only two query parameters by GET and passes no context to the
	 * REST client.
	 */
	public void cancelPraise(String dynamicId, String userId, final OnClickGoodCallBack callBack) {
		RequestParams params = new RequestParams();
		
		params.put("dynamicId", dynamicId);
		params.put("userId", userId);
		
		 QuanotoRESTClient.get(ACTION_CANCLE_PRAISE, params, new JsonHttpResponseHandler(){
			 
			 @Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					if (response == null) {
						ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callBack.onCancelPraise(false);
						return;
					}
					ResponseCode responseCode = ResponseCode.build(response);
					
					if (responseCode != ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callBack.onCancelPraise(false);
						return;
					}
					callBack.onCancelPraise(true);
			}
			 
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onCancelPraise(false);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		 });
		
	}

	

	/**
	 * clickGood only calls onClickGood and cancelPraise only calls onCancelPraise, so one
	 * implementation must supply both even if it uses just one.
	 */
	public interface OnClickGoodCallBack {

		public void onClickGood(boolean result);
		public void onCancelPraise(boolean result);
	}
}
