/*
 * Static wrapper around one shared AsyncHttpClient. Each method prefixes a relative path with the
 * fixed base address and forwards a GET, POST, PUT or DELETE, returning the library's
 * RequestHandle so the caller can cancel it. The timeout is set once in the static initializer.
 * Overloads that take a StringEntity send it as application/json. Because the client is shared, a
 * header added by one call stays on every later request.
 */
package com.quanoto.lib.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.entity.StringEntity;

public class QuanotoRESTClient {
	/**
	 * Declared before the static block, so it is already built when setTimeout runs.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * Returns the same base address that getAbsoluteUrl hard-codes, so the two literals must be
	 * changed together.
	 */
	public static String getBASEURL() {
		return "http://mobileapi.host.example";
	}

	static {
		httpClient.setTimeout(Constants.TIME_OUT);
	}

	/**
	 * get网络请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static RequestHandle get(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return httpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * post网络请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return httpClient.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	/**
	 * post网络请求
	 * 
	 * @param context
	 * @param url
	 * @param entity
	 * @param responseHandler
	 * @return
	 */
	public static RequestHandle post(Context context, String url, StringEntity entity,
			ResponseHandlerInterface responseHandler) {
		// The context lets the library cancel this request together with others started for the
		// same context.
		return httpClient.post(context,getAbsoluteUrl(url),entity, "application/json", responseHandler);
	}
	
	/**
	 * put网络请求
	 * @param url
	 * @param params
	 * @param responseHandler
	 * @return
	 */
	public static RequestHandle put(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return httpClient.put(getAbsoluteUrl(url), params, responseHandler);
	}
	
	public static RequestHandle put(String url,
			ResponseHandlerInterface responseHandler) {
		// The header goes onto the shared client, so it stays on all later requests from every
		// method here, not just this PUT.
		httpClient.addHeader("charset", "UTF-8");
		return httpClient.put(getAbsoluteUrl(url), responseHandler);
	}
	

	/**
	 * put网络请求
	 * 
	 * @param context
	 * @param url
	 * @param entity
	 * @param responseHandler
	 * @return
	 */
	public static RequestHandle put(Context context, String url, StringEntity entity,
			ResponseHandlerInterface responseHandler) {
		return httpClient.put(context, getAbsoluteUrl(url), entity,
				"application/json", responseHandler);
	}

	/**
	 * 分配url
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation, so relativeUrl must start with "/". For example, "/house/list" is
		// appended directly after the host.
		return "http://mobileapi.host.example" + relativeUrl;
	}

	public static RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
		return httpClient.get(getAbsoluteUrl(url), responseHandler);

	}

	/**
	 * delete网络请求
	 */
	public static RequestHandle delete(Context context, String url, StringEntity entity,
			ResponseHandlerInterface responseHandler) {
		// Sends the entity as a JSON body on a DELETE request. The context works the same way as
		// in the POST overload.
		return httpClient.delete(context,getAbsoluteUrl(url), entity, "application/json", responseHandler);
	}

	/**
	 * delete网络请求
	 */
	public static RequestHandle delete(String url, ResponseHandlerInterface responseHandler) {
		return httpClient.delete(getAbsoluteUrl(url), responseHandler);
	}

}
