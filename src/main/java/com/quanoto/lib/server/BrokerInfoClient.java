/*
 * Wraps the broker REST endpoints for registration, lookup, store binding and adding a
 * transaction, and each comes in two forms. The first form builds a JSON body or query parameters
 * and passes the caller's raw loopj handler to QuanotoRESTClient. The second form calls the first
 * with an anonymous JsonHttpResponseHandler that turns the reply into a simple callback. In every
 * wrapped form, a null body, a non-OK ResponseCode or a transport failure is passed to
 * getResponseCode with the stored Context and then reaches the caller as false or null.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.json.module.BrokerInfoResult;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @description 易小助客户端
 **/
public class BrokerInfoClient {

	/**
	 * 易小助注册
	 */
	private static final String ACTION_POST_REGISTER_BROKER = "/users/register";

	/**
	 * 根据手机号查询经纪人信息的接口 url
	 */
	private static final String ACTION_GET_BROKER_INFO = "/broker/";

	/**
	 * 易小助跟新门店信息
	 */
	private static final String ACTION_PUT_BROKER_BIND_STORE = "/broker/store-code";

	/**
	 * 易小助新增交易
	 */
	private static final String ACTION_ADD_TRANSCATION = "/broker/addTranscation";

	/**
	 * Context handed to QuanotoRESTClient for the body-carrying requests and to every
	 * getResponseCode call in the wrapped handlers, which keep using it until they run. In the
	 * shown code it is set only by the constructor.
	 */
	Context mContext;

	public BrokerInfoClient(Context context) {
		this.mContext = context;
	}

	/**
	 * 易小助注册
	 * @param tel 手机号码
	 * @param password 密码
	 * @param mRole 易小助对应的角色信息
	 */
	public void brokerRegister(String tel, String password, Constants.RoleType mRole, JsonHttpResponseHandler jsonHttpResponseHandler) {

		// JSONObject.put and the StringEntity constructor can both throw, so building and sending
		// share one try. If anything throws, the trace is printed and the request is not sent, so
		// the caller may hear nothing back.
		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;
		try {
			jsonParams.put("tel", tel);
			jsonParams.put("password", password);
			// A null mRole throws NullPointerException here, and the catch below handles it like
			// any other failure.
			jsonParams.put("roleID", mRole.getRoleCode());

			entity = new StringEntity(jsonParams.toString());
			QuanotoRESTClient.post(mContext, ACTION_POST_REGISTER_BROKER,
					entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 易小助注册
	 * @param tel 用户注册的手机号
	 * @param password 密码
	 * @param mRole 易小助对应的角色信息
	 */
	public void brokerRegister(String tel, String password, Constants.RoleType mRole, final OnOKCallBack callBack){
		// Delegates to the handler-based overload, so the endpoint and body are identical; the
		// anonymous handler only maps the reply to a boolean for OnOKCallBack.
		brokerRegister(tel, password, mRole, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
				// A success status with no JSON object is treated as an internal error: the
				// internal-error code is reported and the callback gets false.
				if (res == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onReportSuccess(false);
				} else {
					// ResponseCode.build reads the result code from the JSON. Only RESPONSE_OK
					// counts as success; any other code is reported through getResponseCode before
					// false is delivered.
					Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
					if (mResult != Constants.ResponseCode.RESPONSE_OK) {
						mResult.getResponseCode(mContext);
						callBack.onReportSuccess(false);
					} else {
						callBack.onReportSuccess(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Transport or HTTP errors report HC_ON_FAILURE and deliver false before the
				// superclass handler runs.
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(false);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 根据手机号码获取经纪人信息
	 * @param userTel 用户手机号码
	 */
	public void getBrokerInfo(String userTel, JsonHttpResponseHandler jsonHttpResponseHandler) {

		// tel is sent twice, appended to the /broker/ path and again as a parameter. For example,
		// 123 requests path /broker/123 with parameter tel=123.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("tel", userTel);

		QuanotoRESTClient.get(ACTION_GET_BROKER_INFO + userTel, mRequestParams,
				jsonHttpResponseHandler);
	}

	/**
	 * 根据用户id获取经纪人信息
	 * @param userID 用户id
	 */
	public void getBrokerInfo(String userID, final OnBrokerInfoCallBack callBack){
		// Unlike the tel overload, the id goes only into the path and the parameter set stays
		// empty. For example, id 42 requests /broker/42 with no parameters.
		RequestParams mRequestParams = new RequestParams();
		QuanotoRESTClient.get(ACTION_GET_BROKER_INFO + userID, mRequestParams,
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
						// The superclass onSuccess runs first here; the other wrapped handlers in
						// this class make no super call on success.
						super.onSuccess(statusCode, headers, res);
						if (res == null) {
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
							callBack.onReportSuccess(null);
						} else {
							Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
							if (mResult != Constants.ResponseCode.RESPONSE_OK) {
								mResult.getResponseCode(mContext);
								callBack.onReportSuccess(null);
							} else {
								// On RESPONSE_OK the reply is parsed again from its string form
								// into BrokerInfoResult, and only its data part, a BrokerInfo,
								// goes to the callback.
								String result = res.toString();
								BrokerInfoResult brokerInfoResult = JsonParserUtil.getJson(result, BrokerInfoResult.class);
								callBack.onReportSuccess(brokerInfoResult.getData());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Every failure path delivers null, so callers must read null as no broker
						// info.
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callBack.onReportSuccess(null);
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
	}

	/**
	 * 经纪人绑定门店
	 * @param brokerId 经纪人id
	 * @param storeCode 经纪人要绑定的门店code
	 */
	public void brokerBindStore(String brokerId, String storeCode, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// Sent as a PUT to the store-code endpoint with brokerId and storeCode in a JSON body;
		// exceptions are printed and stop the request.
		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;

		try {
			jsonParams.put("brokerId", brokerId);
			jsonParams.put("storeCode", storeCode);

			entity = new StringEntity(jsonParams.toString());
			QuanotoRESTClient.put(mContext, ACTION_PUT_BROKER_BIND_STORE, entity,
					jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 经纪人绑定门店
	 * @param brokerId 经纪人id
	 * @param storeCode 经纪人要绑定的门店code
	 */
	public void brokerBindStore(String brokerId, String storeCode, final OnOKCallBack callBack){
		// Same mapping as brokerRegister's callback form: true only for a non-null reply whose
		// code is RESPONSE_OK, false otherwise.
		brokerBindStore(brokerId, storeCode, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
				if (res == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onReportSuccess(false);
				} else {
					Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
					if (mResult != Constants.ResponseCode.RESPONSE_OK) {
						mResult.getResponseCode(mContext);
						callBack.onReportSuccess(false);
					} else {
						callBack.onReportSuccess(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(false);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 新增经纪人交易
	 * @param brokerId 经纪人id
	 * @param customerId 客户id
	 * @param transcationType 交易类型
	 */
	public void addTranscation(String brokerId, String customerId,
							   String transcationType, String buildingHousingId, JsonHttpResponseHandler jsonHttpResponseHandler){
		// POSTs brokerId, customerId, transcationType and buildingHousingId as JSON. The keys are
		// sent exactly as spelled, so renaming them changes what the server receives.
		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;

		try {
			jsonParams.put("brokerId", brokerId);
			jsonParams.put("customerId", customerId);
			jsonParams.put("transcationType", transcationType);
			jsonParams.put("buildingHousingId", buildingHousingId);

			entity = new StringEntity(jsonParams.toString());
			QuanotoRESTClient.post(mContext, ACTION_ADD_TRANSCATION, entity,
					jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增经纪人交易
	 * @param brokerId 经纪人id
	 * @param customerId 客户id
	 * @param transcationType 交易类型
	 */
	public void addTranscation(String brokerId, String customerId,
							   String transcationType, String buildingHousingId,
							   final OnTranscationCallBack callBack){
		// Unlike the other callbacks here, RESPONSE_OK delivers the whole parsed TranscationResult
		// rather than only its data part.
		addTranscation(brokerId, customerId, transcationType, buildingHousingId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
				if (res == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onReportSuccess(null);
				} else {
					Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
					if (mResult != Constants.ResponseCode.RESPONSE_OK) {
						mResult.getResponseCode(mContext);
						callBack.onReportSuccess(null);
					} else {
						String result = res.toString();
						TranscationResult transcationResult = JsonParserUtil.getJson(result, TranscationResult.class);
						callBack.onReportSuccess(transcationResult);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Null marks this failure just as it marks the null-body and non-OK branches.
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Callback for requests whose only outcome is pass or fail. false covers null bodies, non-OK
	 * codes and transport failures.
	 */
	public interface OnOKCallBack{
		void onReportSuccess(boolean isSuccess);
	}

	/**
	 * Receives the parsed BrokerInfo, or null on any failure.
	 */
	public interface OnBrokerInfoCallBack{
		void onReportSuccess(BrokerInfo brokerInfo);
	}

	/**
	 * Receives the full parsed TranscationResult, or null on any failure.
	 */
	public interface OnTranscationCallBack{
		void onReportSuccess(TranscationResult transcationResult);
	}

}
