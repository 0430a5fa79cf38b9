/*
 * Loads a page of messages by POSTing a UTF-8 JSON body with limit, offset, a key and a
 * housekeeper id. The callback form parses any successful reply into MessageListResult and hands
 * its data list to OnLoadMessageListCallBack. It does no ResponseCode check, and any failure
 * simply calls onLoadFailed with no details.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.MessageInfo;
import com.quanoto.lib.json.module.MessageListResult;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MessageClient {

	private static final String ACTION_QUERY_MESSAGE_LIST = "";

	private Context mContext;

	public MessageClient(Context context) {
		mContext = context;
	}

	/**
	 * 加载消息数据
	 */
	public void loadMessageList(int limit, int offset, String key, String goldenHousekeeperId, JsonHttpResponseHandler httpResponseHandler) {
		// limit and offset are stored as JSON numbers, not strings.
		JSONObject params = new JSONObject();// 组合数据
		try {
			params.put("limit", limit);
			params.put("offset", offset);
			params.put("key", key);
			params.put("goldenHousekeeperId", goldenHousekeeperId);
			StringEntity entity = new StringEntity(params.toString(), "utf-8");

			QuanotoRESTClient.post(mContext, ACTION_QUERY_MESSAGE_LIST, entity, httpResponseHandler);
		} catch (Exception e) {
			// An exception while building or sending is only printed, so neither handler method
			// runs and the callback receives nothing.
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载消息数据
	 */
	public void loadMessageList(int limit, int offset, String key, String goldenHousekeeperId, final OnLoadMessageListCallBack callback) {
		loadMessageList(limit, offset, key, goldenHousekeeperId, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The reply goes straight to parsing, with no null or code check first.
				String json = response.toString();
				MessageListResult result = (MessageListResult) JsonParserUtil.getJson(json, MessageListResult.class);
				callback.onLoadSuccess(result.getData());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The base onFailure is not called, and status and error are dropped.
				callback.onLoadFailed();
			}
			
		});
	}

	public interface OnLoadMessageListCallBack {
		void onLoadSuccess(List<MessageInfo> messages);

		void onLoadFailed();
	}

}
