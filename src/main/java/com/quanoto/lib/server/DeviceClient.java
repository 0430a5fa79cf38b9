/*
 * Asks the server for app version information. The handler overload of getVersion posts the
 * current version, the app alias and a fixed Android platform type as a UTF-8 JSON body to the
 * version path. The callback overload wraps it and returns either a parsed AppVersionInfo or null.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.AppVersionInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 设备相关
 */
public class DeviceClient {


	public interface OnLoadVersionCallBack {
		/**
		 * 加载版本对象
		 */
		public void onLoad(AppVersionInfo versionInfo);
	}

	/**
	 * Passed to the post request and to ResponseCode error reporting.
	 */
	Context mContext;

	private static final String ACTION_VERSION_CHECK = "/api/version/UpdateURL";

	public DeviceClient(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取新版本
	 *
	 * @param currentVersion
	 */
	public void getVersion(String currentVersion, String appAlias, JsonHttpResponseHandler responseHandler) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("currentVersion", currentVersion); //当前版本
			jsonObject.put("appAlias", appAlias); //应用名
			// The platform value is fixed, so the server always sees this client as Android.
			jsonObject.put("platformType", "Android");
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_VERSION_CHECK, stringEntity, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取新版本
	 *
	 * @param currentVersion
	 */
	public void getVersion(String currentVersion, String appAlias, final OnLoadVersionCallBack callback) {
		// Failure, a missing body and a non-OK server code all end in onLoad(null), each after its
		// ResponseCode is reported.
		getVersion(currentVersion, appAlias, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callback.onLoad(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callback.onLoad(null);
				} else {
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callback.onLoad(null);
					} else {
						// The whole parsed reply becomes the version object, not a data field
						// inside it.
						AppVersionInfo versionInfo = JsonParserUtil.getJson(response.toString(), AppVersionInfo.class);
						callback.onLoad(versionInfo);
					}
				}
			}
		});
	}
}
