/*
 * Registers a device with a push service and asks that service to send messages. Each call posts a
 * small JSON object through this client's own AsyncHttpClient rather than the shared REST helper.
 * The caller's ResponseHandlerInterface receives the raw reply, and nothing here reads it.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceClient {
	private final String BASE_URL = "http://192.168.200.12:8080/push_im/";
	private final String BIND_DEVICE_URL = "http://im.push-service.example/api/cloudpush/BindDeviceToken";
	private final String BIND_DEVICE_AND_USERID_URL = "http://im.push-service.example/api/cloudpush/BindDeviceTokenAndUserID";
	private final String SEND_MESSAGE_URL = "http://im.push-service.example/api/cloudpush/SendPushMessage";
	// 获取deviceTOken
	private final String GET_DEVICE_TOKEN = "http://im.push-service.example/api/cloudpush/DeviceToken";
	/**
	 * Sent as platformType only when binding a device token on its own.
	 */
	private final String PLATFORMTYPE = "Android";
	/**
	 * Created once per client and used for every request it makes.
	 */
	private AsyncHttpClient httpClient;
	private Context mContext;
	
	public PushServiceClient(Context context) {
		httpClient = new AsyncHttpClient();
		mContext = context;
	}
		
	/**
	 * Posts deviceToken, platformType and appAlias as JSON; the body uses StringEntity's default
	 * encoding, and the content type names JSON without a charset.
	 */
	public void bindDeviceToken(String deviceToken, String appAlias, ResponseHandlerInterface responseHandler) {
		JSONObject object = new JSONObject();
		StringEntity stringEntity = null;
		try {
			object.put("deviceToken", deviceToken);
			object.put("platformType", PLATFORMTYPE);
			object.put("appAlias", appAlias);
			stringEntity = new StringEntity(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpClient.post(mContext, BIND_DEVICE_URL, stringEntity, "application/json", responseHandler);
	}
	
	/**
	 * Binds a token to a user: same body as bindDeviceToken, with userID in place of platformType.
	 */
	public void bindDeviceTokenAndUserID(String deviceToken, String userID, String appAlias, ResponseHandlerInterface responseHandler) {
		JSONObject object = new JSONObject();
		StringEntity stringEntity = null;
		try {
			object.put("deviceToken", deviceToken);
			object.put("userID", userID);
			object.put("appAlias", appAlias);
			stringEntity = new StringEntity(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpClient.post(mContext, BIND_DEVICE_AND_USERID_URL, stringEntity, "application/json", responseHandler);
	}
	
	/**
	 * A message can be aimed by device token, by user ID, or both, because each is added to the
	 * body only when it is non-null and non-empty.
	 */
	public void sendPushMessage(String appAlias, String userID, String messges, String extContent, String title, String deviceToken, ResponseHandlerInterface responseHandler) {
		JSONObject object = new JSONObject();
		StringEntity stringEntity = null;
		try {
			object.put("title", title);
			if (deviceToken != null && !deviceToken.equals("")) {
				object.put("deviceToken", deviceToken);
			}
			if (userID != null && !userID.equals("")) {
				object.put("userID", userID);
			}
			object.put("message", messges);
			object.put("extContent", extContent);
			object.put("appAlias", appAlias);
			// Encoded as UTF-8, matching the charset named in the content type of the post below,
			// so non-ASCII titles and messages are encoded as UTF-8.
			stringEntity = new StringEntity(object.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpClient.post(mContext, SEND_MESSAGE_URL, stringEntity, "application/json;charset=UTF-8", responseHandler);
	}
}
