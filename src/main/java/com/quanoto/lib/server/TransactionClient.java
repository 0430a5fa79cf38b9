/*
 * Sends the steps of a property transaction to the server as JSON bodies and turns the JSON
 * replies into simple callback values. Most actions come in pairs. One overload builds the body
 * and passes it, with a raw JsonHttpResponseHandler, to the shared REST helper. A second overload
 * wraps the first with a handler that reports a null body as an internal error and any non-OK
 * result code through getResponseCode, and otherwise extracts one or two string fields. Callers
 * get null for each failure, an empty string for success without payload, and the extracted value
 * otherwise.
 */
package com.quanoto.lib.server;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanoto.lib.bean.OrderData;
import com.quanoto.lib.bean.SignAndCreateOrderInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransactionClient {
	
	/**
	 * Reused by createOrder to serialize its request bean; getOrder builds its own Gson instance
	 * instead.
	 */
	private Gson mGson = new Gson();
	
	/**
	 * Given to every request and to every response-code report and toast for the whole life of the
	 * client.
	 */
	private Context mContext;
	
	/**
	 * These paths are relative and are passed to the REST helper exactly as written, including the
	 * spelling transcation.
	 */
	private static final String ACTION_ORDER_HOUSE_URL = "/customers/booking";
	
	private static final String ACTION_FILING_URL = "/transcation/report";
	
	private static final String ACTION_FILING_CONDIRME_URL = "/transcation/report-confirmation";
	
	private static final String ACTION_LOOKING_URL = "/transcation/looking-houses";
	
	private static final String ACTION_LOOKING_CONDIRME_URL = "/transcation/looking-confirmation";
	
	private static final String ACTION_ACCESS_CONFIRME_URL ="/project/accessConfirmation";
	
	private static final String ACTION_PAYING_URL = "/transcation/subscription";
	
	private static final String ACTION_XIADING_URL = "/transcation/pay-deposit";
	
	private static final String ACTION_UNSUBSCRIBE_URL ="/transcation/unsubscribe";
	
	private static final String ACTION_SIGNING_URL="/transcation/sign-contract";
	
	private static final String ACTION_CREATE_ORDER_URL="/transcation/create-order";
	

	/**
	 * Used only by addFilingBuilding, which posts rather than puts.
	 */
	private static final String ACTION_ADD_FILING_BUILDING="/golden/addTranscation";

	private static final String ACTION_RESEND_RESERVATION_CODE = "/transcation/resend-reservation-code";
	
	public TransactionClient(Context context){
		mContext = context;
	}
	
	/** 发起预约 */
	public void getOrder(OrderData OrderInfo,JsonHttpResponseHandler responseHandler){
		try {
			Gson gson = new Gson();
			// The whole OrderData bean is serialized by its Gson field names, so renaming a field
			// in that bean changes the JSON key that is sent.
			String gsonString = gson.toJson(OrderInfo);
			StringEntity stringEntity = new StringEntity(gsonString, "utf-8");
			// Booking is a POST, unlike the transaction steps below, which use PUT.
			QuanotoRESTClient.post(mContext, ACTION_ORDER_HOUSE_URL, stringEntity,
					responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/** 报备 */
	public void filing(String transcationId,
			JsonHttpResponseHandler responseHandler){
		JSONObject jsonObj = new JSONObject();
		try {
			// The body is {"transcationId": id}; JSONObject.put with a null value removes the key,
			// so a null id sends an empty object.
			jsonObj.put("transcationId", transcationId);
			StringEntity SignInType = new StringEntity(jsonObj.toString(), "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_FILING_URL,
					SignInType, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 报备 */
	public void filing(String transcationId,final OnReportScheduleCallBack callback){
		filing(transcationId, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				if (response == null) {
					// A null body is reported as an internal program error, and the callback still
					// fires with null.
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callback.onReport(null);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callback.onReport(null);
					return;
				}

				try {
					// 获取customerId
					JSONTokener jsonParser = new JSONTokener(response.toString());
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					// The key here is customerId with a lower-case d, while the looking reply is
					// read with customerID.
					String customerId = (String) jsonObject.get("customerId");
					callback.onReport(customerId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					java.lang.Throwable error, JSONObject errorResponse) {
				// Transport or HTTP-level failures are reported as HC_ON_FAILURE before the caller
				// gets null, and the base handler still runs afterwards.
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callback.onReport(null);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
		});
	}
	
	/** 报备确认 */
	public void filingConfirm(String transcationId,OnReportScheduleCallBack callBack){
		// Both optional fields are null, so only transcationId is sent, and the callback form of
		// transacte reads customerId from the reply.
		transacte(transcationId, null, null, ACTION_FILING_CONDIRME_URL, callBack);
	}

	/** 看房 */
	public void looking(String transcationId, JsonHttpResponseHandler responseHandler){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("transcationId", transcationId);
			StringEntity SignInType = new StringEntity(jsonObj.toString(), "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_LOOKING_URL, SignInType,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnLookingCallBack{
		void onLooking(String customerId,String projectManagerId);
	}

	public void looking(String transcationId, final OnLookingCallBack callback){
		looking(transcationId, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callback.onLooking(null, null);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode.build(response);
				// Checked before the generic non-OK branch, because that branch would report this
				// code through getResponseCode without showing the wait time.
				if(rc==Constants.ResponseCode.HC_CUSTOM_ERROR_TIME_SHORT){
					try {
						// The server's time value fills the format placeholder of the
						// looking_disable string; for example, a time of 30 puts 30 into the
						// message.
						String time=response.getString("time");
						Toast.makeText(mContext, String.format(mContext.getString(R.string.looking_disable), time), Toast.LENGTH_SHORT).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					// Even after the toast, the caller gets null for both ids, just as for any
					// other failure.
					callback.onLooking(null, null);
					return;
				}
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callback.onLooking(null, null);
					return;
				}
				try {
					// 获取customerId
					JSONTokener jsonParser = new JSONTokener(response.toString());
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					// Both keys end in upper-case ID here, and JSONObject.get throws JSONException
					// for a key that is not present.
					String customerId = (String) jsonObject.get("customerID");
					String projectManagerID=(String) jsonObject.get("projectManagerID");
					callback.onLooking(customerId,projectManagerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					java.lang.Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callback.onLooking(null, null);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
			
		});
	}
	
	public void lookingConfirm(String transcationId,OnReportScheduleCallBack callBack){
		// Same body and reply handling as filingConfirm, sent to the looking-confirmation path.
		transacte(transcationId, null, null, ACTION_LOOKING_CONDIRME_URL, callBack);
	}
	
	public void visitConfirmGoldenHouseKeeper(String transcationId,final OnReportScheduleCallBack callback){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("transcationId", transcationId);
			// No charset is given here, so StringEntity uses its default charset for this body.
			StringEntity stringEntity=new StringEntity(jsonObj.toString());
			QuanotoRESTClient.put(mContext, ACTION_ACCESS_CONFIRME_URL, stringEntity, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, JSONObject errorResponse) {
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onReport(null);
					super.onFailure(statusCode, headers, error, errorResponse);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (response == null) {
						Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onReport(null);
						return;
					}
					// 分析
					Constants.ResponseCode rc = Constants.ResponseCode.build(response);
					if (rc != Constants.ResponseCode.RESPONSE_OK) {
						rc.getResponseCode(mContext);
						callback.onReport(null);
						return;
					}
					// Success carries no data, so an empty string is passed to tell it apart from
					// the null used for failures.
					callback.onReport("");
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 认定购买
	 * @param transcationId
	 * @param ecProductId
	 * @param callBack
	 */
	public void identifiedToBuy(String transcationId,String ecProductId,OnReportScheduleCallBack callBack){
		// Adds ecProductId to the body, for example {"transcationId":"T1","ecProductId":"P9"}, and
		// sends it to the subscription path.
		transacte(transcationId, null, ecProductId, ACTION_PAYING_URL, callBack);
	}
	
	/** 下定 */
	public void determined(String transcationId,
			JsonHttpResponseHandler responseHandler){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("transcationId", transcationId);
			StringEntity SignInType = new StringEntity(jsonObj.toString(), "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_XIADING_URL,
					SignInType, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Success is reported as an empty string; nothing beyond the result code is read from the
	 * reply.
	 */
	public void determined(String transcationId, final OnReportScheduleCallBack callback){
		determined(transcationId, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callback.onReport(null);
				super.onFailure(statusCode, headers, error, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callback.onReport(null);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callback.onReport(null);
					return;
				}
				callback.onReport("");
			}
		});
	}
	
	/**
	 * 取消认购
	 * @param transcationId
	 * @param callBack
	 */
	public void unsubscribe(String transcationId,OnReportScheduleCallBack callBack){
		// The body holds only transcationId, and on success the callback gets the customerId from
		// the reply.
		transacte(transcationId, null, null, ACTION_UNSUBSCRIBE_URL, callBack);
	}
	
	/**
	 * 交易通用
	 * @param transcationId
	 * @param visitedConfirmCode
	 * @param ecProductId
	 * @param url
	 * @param responseHandler
	 */
	public void transacte(String transcationId,String visitedConfirmCode,String ecProductId,String url,JsonHttpResponseHandler responseHandler){
		// Optional fields are added only when non-null, so callers pass null to leave them out;
		// with all three set, the body has transcationId, visitedConfirmCode and ecProductId.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("transcationId", transcationId);
			if(visitedConfirmCode!=null){
				jsonObj.put("visitedConfirmCode", visitedConfirmCode);
			}
			if(ecProductId!=null){
				jsonObj.put("ecProductId", ecProductId);
			}
			// No charset is given, so StringEntity's default charset applies to this body.
			StringEntity stringEntity=new StringEntity(jsonObj.toString());
			QuanotoRESTClient.put(mContext, url, stringEntity, responseHandler);
		}  catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public void transacte(String transcationId,String visitedConfirmCode,String ecProductId,String url, final OnReportScheduleCallBack callback){
		// Shared reply handling for filingConfirm, lookingConfirm, identifiedToBuy and
		// unsubscribe: a null or non-OK reply gives null, and otherwise the customerId string is
		// passed on.
		transacte(transcationId, visitedConfirmCode,ecProductId, url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callback.onReport(null);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callback.onReport(null);
					return;
				}
				
				try {
					// 获取customerId
					JSONTokener jsonParser = new JSONTokener(response.toString());
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					String customerId = (String) jsonObject.get("customerId");
					callback.onReport(customerId);
				} catch (JSONException e) {
					rc.getResponseCode(mContext);
				}
				
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callback.onReport(null);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
		});
	}
	
	public void createOrder(SignAndCreateOrderInfo info, JsonHttpResponseHandler responseHandler){
		try {
			// Serialized with the shared mGson, so the JSON keys follow the field names of
			// SignAndCreateOrderInfo.
			String gsonString = mGson.toJson(info);
			StringEntity stringEntity = new StringEntity(gsonString, "utf-8");
			// Sent as a PUT to the sign-contract path.
			QuanotoRESTClient.put(mContext, ACTION_SIGNING_URL,
					stringEntity, responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public interface OnCreateOrderCallBack{
		void onCreateSuccess(String orderNumber);
	}
	
	public void createOrder(SignAndCreateOrderInfo info,final OnCreateOrderCallBack callBack){
		createOrder(info, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				// The interface's only method is named for success, but failures call it too, with
				// null as the order number.
				callBack.onCreateSuccess(null);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onCreateSuccess(null);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callBack.onCreateSuccess(null);
					return;
				}

				try {
					// 获取orderNumber
					JSONTokener jsonParser = new JSONTokener(response.toString());
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					String numberOfOrder = (String) jsonObject.get("orderNumber");
					// The order number read from the reply is the only value handed to the caller.
					callBack.onCreateSuccess(numberOfOrder);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * This raw form is private, so only the callback overload below can start this request; any
	 * null argument drops its key from the body.
	 */
	private void addFilingBuilding(String goldenHousekeeperId, String customerId, String transcationType,
			String buildingHousingId, JsonHttpResponseHandler responseHandler){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("goldenHousekeeperId", goldenHousekeeperId);
			jsonObj.put("customerId", customerId);
			jsonObj.put("transcationType", transcationType);
			jsonObj.put("buildingHousingId", buildingHousingId);
			StringEntity SignInType = new StringEntity(jsonObj.toString(), "utf-8");
			// A POST, like getOrder, unlike the PUT transaction steps.
			QuanotoRESTClient.post(mContext, ACTION_ADD_FILING_BUILDING,
					SignInType, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public interface OnAddFildingBuildingCallBack{
		void onCallBack(String transcationId);
	}
	public void addFilingBuilding(String goldenHousekeeperId, String customerId, String transcationType,
			String buildingHousingId, final OnAddFildingBuildingCallBack callback){
		addFilingBuilding(goldenHousekeeperId, customerId, transcationType, buildingHousingId, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callback.onCallBack(null);

				super.onFailure(statusCode, headers, error, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callback.onCallBack(null);
					return;
				}
				// 分析
				Constants.ResponseCode rc = Constants.ResponseCode.build(response);
				if (rc != Constants.ResponseCode.RESPONSE_OK) {
					rc.getResponseCode(mContext);
					callback.onCallBack(null);
					return;
				}

				try {
					// 获取transcationId
					JSONTokener jsonParser = new JSONTokener(response.toString());
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					String transcationId = (String) jsonObject.get("transcationId");
					callback.onCallBack(transcationId);
				} catch (JSONException e) {
					// A reply with an OK code but no transcationId key is reported through rc and
					// passed on as null.
					rc.getResponseCode(mContext);
					callback.onCallBack(null);
				}
				
			}
		});
	}
	
	public void reSendReservationNumber(String transcationId,final OnReportScheduleCallBack callback){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("transcationId", transcationId);
			StringEntity stringEntity = new StringEntity(jsonObj.toString(), "utf-8");
			// The body is {"transcationId": id}, sent by PUT, and success is reported as an empty
			// string, as in visitConfirmGoldenHouseKeeper.
			QuanotoRESTClient.put(mContext, ACTION_RESEND_RESERVATION_CODE,stringEntity, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (response == null) {
						Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callback.onReport(null);
						return;
					}
					// 分析
					Constants.ResponseCode rc = Constants.ResponseCode.build(response);
					if (rc != Constants.ResponseCode.RESPONSE_OK) {
						rc.getResponseCode(mContext);
						callback.onReport(null);
						return;
					}
					callback.onReport("");
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, JSONObject errorResponse) {
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callback.onReport(null);
					super.onFailure(statusCode, headers, error, errorResponse);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Used by most transaction calls: result is null on any failure, an empty string for success
	 * without data, or a customerId.
	 */
	public interface OnReportScheduleCallBack{
		void onReport(String result);
	}
}
