/*
 * Obtains chat device tokens and chat session ids from a separate push service; it also binds
 * tokens and fetches chat trade ids through QuanotoRESTClient. Device-token and chat-id requests
 * are posted by this instance's own AsyncHttpClient to absolute URLs, as UTF-8 JSON with an
 * explicit application/json type. Their handler-taking forms are private, so they are reached only
 * through the public callback overloads. Those overloads report problems via ResponseCode and
 * return the first string of the reply's data list, or null.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.json.module.DeviceTokenAndChatIdResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @description 咨询的地址链接
 **/
public class ChatClient {

	/**
	 * 请求分配Chat会话ID的地址
	 */
	private static final String ACTION_GET_CHAT_ID = "http://im.example/api/cloudpush/obtainChatId";

	/**
	 * 获取安卓手机的设备唯一标识的地址
	 */
	private static final String ACTION_GET_DEVICE_TOKEN = "http://im.example/api/cloudpush/DeviceToken";

	/**
	 * 绑定设备唯一标识与用户的地址
	 */
	private static final String ACTION_BIND_DEVICETOKEN = "api/cloudpush/BindDeviceTokenAndUserId";

	/**
	 * 请求聊天交易id的接口
	 */
	private static final String ACTION_GET_CHAT_TRADE_ID = "/customers/booking";

	/**
	 * 初始化异步处理工具类
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 默认构造函数
	 */
	public ChatClient() {
		// The no-argument form leaves mContext null, and that null is what httpClient.post and
		// every getResponseCode call then receive.
		super();
	}

	public ChatClient(Context applicationContext) {
		this.mContext = applicationContext;
	}

	/**
	 * 获取deviceToken号码
	 * @param appAlias:1.聊天模块，这个字段是必传 用户标识 1：customerApp ; 2：brokerApp
	 *      userID:userID 电话号码
	 */
	private void getDeviceToken(String appAlias, String userID, JsonHttpResponseHandler jsonHttpResponseHandler) {
		StringEntity entity = null;

		try {

			JSONObject jsonParams = new JSONObject();

			jsonParams.put("appAlias", appAlias);
			jsonParams.put("userID", userID);

			// Encoded as UTF-8 here, while bindDeviceToken uses the StringEntity default encoding.
			entity = new StringEntity(jsonParams.toString(), "utf-8");

			// Posts through this class's httpClient rather than QuanotoRESTClient, so the URL is
			// absolute and the content type is given explicitly.
			httpClient.post(mContext,
					ACTION_GET_DEVICE_TOKEN, entity, "application/json",
					jsonHttpResponseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getChatUuid(String senderUserID, String senderDeviceToken,
							 String senderAppAlias, String receiverUserID,
							 String receiverDeviceToken, String receiverAppAlias,
							 String housingId,String housingType,
							 JsonHttpResponseHandler jsonHttpResponseHandler){

		StringEntity entity = null;
		try {
			// Sender, receiver and housing fields go out as one flat JSON object of eight string
			// values, placed as given.
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("senderUserID", senderUserID);
			jsonParams.put("senderDeviceToken", senderDeviceToken);
			jsonParams.put("senderAppAlias", senderAppAlias);
			jsonParams.put("receiverUserID", receiverUserID);
			jsonParams.put("receiverDeviceToken", receiverDeviceToken);
			jsonParams.put("receiverAppAlias", receiverAppAlias);
			jsonParams.put("housingId", housingId);
			jsonParams.put("housingType", housingType);

			entity = new StringEntity(jsonParams.toString(), "utf-8");

			httpClient.post(mContext,
					ACTION_GET_CHAT_ID, entity, "application/json",
					jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * 获取DeviceToken
	 * @param appAlias:1.聊天模块，这个字段是必传 用户标识 1：customerApp ; 2：brokerApp
	 *      userID:userID 电话号码
	 */
	public void getDeviceToken(String appAlias, String userID, final onLoadDeviceTokenCallBack callback){

		// Maps the reply to one token string: null for a missing body, a non-OK code, an unusable
		// data list or any failure.
		getDeviceToken(appAlias, userID, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
						if (res == null) {
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
							callback.onLoad(null);
						} else {
							Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
							if (mResult != Constants.ResponseCode.RESPONSE_OK) {
								mResult.getResponseCode(mContext);
								callback.onLoad(null);
							} else {
								String result = res.toString();
								DeviceTokenAndChatIdResult deviceTokenAndChatIdResult = JsonParserUtil.getJson(result, DeviceTokenAndChatIdResult.class);
								// Guards three ways data can be unusable: the list is missing, it
								// is empty, or its first element is null. For example, data [] and
								// data [null] both yield null.
								if(deviceTokenAndChatIdResult.getData() == null || deviceTokenAndChatIdResult.getData().size() <= 0 || deviceTokenAndChatIdResult.getData().get(0) == null){
									mResult.getResponseCode(mContext);
									callback.onLoad(null);
								}else{
									// Only the first element is used; any further entries are
									// ignored.
									callback.onLoad(deviceTokenAndChatIdResult.getData().get(0));
								}
							}
						}
					}

					// Both onFailure variants are overridden, so JSON and plain-string error
					// bodies alike report HC_ON_FAILURE and deliver null. Neither variant calls
					// super.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callback.onLoad(null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callback.onLoad(null);
					}
				});
	}

	/**
	 * 获取uuid:系统分配的聊天id
	 * senderUserID:聊天发起者用户id (电话号码)
	 * senderDeviceToken:聊天发起者唯一标识
	 * senderAppAlias:聊天模块，这个字段是必传 用户标识 1：customerApp ; 2：brokerApp
	 * receiverUserID:用户id (电话号码)
	 * receiverDeviceToken:唯一标识
	 * receiverAppAlias:聊天模块，这个字段是必传 用户标识 1：customerApp ; 2：brokerApp
	 * housingId:楼盘id
	 * housingType:房源类型
	 */
	public void getChatUuid(String senderUserID, String senderDeviceToken,
									String senderAppAlias, String receiverUserID,
									String receiverDeviceToken, String receiverAppAlias,
									String housingId,String housingType,
									final onLoadChatIdCallBack callback){

		// Uses the same mapping as getDeviceToken and returns the first data element as the chat
		// id.
		getChatUuid(senderUserID, senderDeviceToken, senderAppAlias, receiverUserID,
                receiverDeviceToken, receiverAppAlias, housingId, housingType,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                        if (res == null) {
                            Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                            callback.onLoad(null);
                        } else {
                            Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
                            if (mResult != Constants.ResponseCode.RESPONSE_OK) {
                                mResult.getResponseCode(mContext);
                                callback.onLoad(null);
                            } else {
								String result = res.toString();
								DeviceTokenAndChatIdResult deviceTokenAndChatIdResult = JsonParserUtil.getJson(result, DeviceTokenAndChatIdResult.class);
								if(deviceTokenAndChatIdResult.getData() == null || deviceTokenAndChatIdResult.getData().size() <= 0 || deviceTokenAndChatIdResult.getData().get(0) == null){
									mResult.getResponseCode(mContext);
									callback.onLoad(null);
								}else{
									callback.onLoad(deviceTokenAndChatIdResult.getData().get(0));
								}
                            }
                        }
                    }

					// Only the JSON-body failure variant is overridden here, and it calls super
					// after notifying the callback.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
						callback.onLoad(null);
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
	}

	/**
	 * 请求聊天交易id
	 * @param tel 电话号码
	 */
	public void getChatTradeId(String tel, JsonHttpResponseHandler jsonHttpResponseHandler){

		// GET to the booking path with tel as a query parameter; the raw handler does all parsing.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("tel", tel);

		QuanotoRESTClient.get(ACTION_GET_CHAT_TRADE_ID, mRequestParams, jsonHttpResponseHandler);
	}

	/**
	 * 绑定deviceToken
	 */
	public void bindDeviceToken(String tel, String deviceToken, JsonHttpResponseHandler jsonHttpResponseHandler){
		// POSTs tel and deviceToken through QuanotoRESTClient with the stored Context. If anything
		// throws, the empty catch drops it without notifying the handler.
		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;

		try {

			jsonParams.put("tel", tel);
			jsonParams.put("deviceToken", deviceToken);

			entity = new StringEntity(jsonParams.toString());

			QuanotoRESTClient.post(mContext,
					ACTION_BIND_DEVICETOKEN, entity,
					jsonHttpResponseHandler);
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the device token, or null on any failure.
	 */
	public interface onLoadDeviceTokenCallBack{
		void onLoad(String deviceToken);
	}

	/**
	 * Receives the chat id, or null on any failure.
	 */
	public interface onLoadChatIdCallBack{
		void onLoad(String chatId);
	}
}
