/*
 * Builds requests for field-director screens: home statistics, a filtered customer list, director
 * details and a report-confirmation status update. Every method only assembles parameters and
 * hands the caller's JsonHttpResponseHandler to QuanotoRESTClient, so parsing and error handling
 * are left to the caller. Three calls are GETs with query parameters; the report confirmation is a
 * PUT with a JSON body and is the only one that passes the stored Context.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @description 驻场案场管理员请求类
 **/
public class CaseFieldDirectorClient {
	/**
	 * Relative paths passed to QuanotoRESTClient. The filedDirector spelling is used in both paths
	 * and parameter names and is sent as written.
	 */
	private static final String ACTION_QUERY_CASE_FIELD_DIRECTOR_CUSTOM_INFO = "/customers/filedDirector"; //获取驻场案场下客户信息
	private static final String ACTION_QUERY_DIRECTOR_INFO       = "/field-directors";                     //根据驻场导购员id获取导购员信息
	private static final String ACTION_QUERY_CASE_FIELD_DIRECTOR_HOME_INFO       = "/project/filedDirector/statisticsInfo"; //获取驻场案场管理员首页信息
	private static final String ACTION_QUERY_CASE_FIELD_DIRECTOR_REPORT_CONFIRMATION       = "/transcation/report-confirmation"; //获取报备的信息

	/**
	 * 上下文对象
	 */
	Context mContext;

	/**
	 * 构造函数
	 */
	public CaseFieldDirectorClient(Context context) {
		// Only getReportConfirmationInfo passes this Context on.
		this.mContext = context;
	}
	/**
	 * 获取驻场案场管理员首页信息
	 */
	public void getCaseFieldDirectorInfo(String filedDirectorId, String startDate, String endDate, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// startDate and endDate are passed through as strings unchanged, so the caller must supply
		// them already formatted.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("filedDirectorId", filedDirectorId);
		mRequestParams.put("startDate", startDate);
		mRequestParams.put("endDate", endDate);

		QuanotoRESTClient.get(ACTION_QUERY_CASE_FIELD_DIRECTOR_HOME_INFO, mRequestParams, jsonHttpResponseHandler);
	}

	/**
	 * 驻场，案场已读，已电话接触客户，已拜访报备单列表接口
	 * transcationId交易id
	 * status状态
	 */
	public void getReportConfirmationInfo(String transcationId, String status, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// Despite the get prefix, this sends a PUT with transcationId and status as JSON. If
		// building or sending throws, the empty catch drops it and the handler gets no call.
		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;
		try {
			jsonParams.put("transcationId", transcationId);
			jsonParams.put("status", status);

			entity = new StringEntity(jsonParams.toString());

			QuanotoRESTClient.put(mContext, ACTION_QUERY_CASE_FIELD_DIRECTOR_REPORT_CONFIRMATION, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据驻场导购员接口ID获取驻场导购员接口下客户
	 */
	public void getCaseFieldDirectorCustomInfo(String buildingHousingId, String filedDirectorId, String status,
															  String tag, String startIndex, String count, String startDate, String endDate, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// All eight filters, including startIndex and count, are sent as string query parameters
		// exactly as given.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("buildingHousingId", buildingHousingId);
		mRequestParams.put("filedDirectorId", filedDirectorId);
		mRequestParams.put("status", status);
		mRequestParams.put("tag", tag);
		mRequestParams.put("startIndex", startIndex);
		mRequestParams.put("count", count);
		mRequestParams.put("startDate", startDate);
		mRequestParams.put("endDate", endDate);

		QuanotoRESTClient.get(ACTION_QUERY_CASE_FIELD_DIRECTOR_CUSTOM_INFO, mRequestParams, jsonHttpResponseHandler);
	}

	/**
	 * 根据驻场导购员ID获取导购员信息
	 */
	public void getDirectorInfo(String filedDirectorId, JsonHttpResponseHandler jsonHttpResponseHandler) {
		// The id goes as a query parameter here, not into the path as in
		// BrokerInfoClient.getBrokerInfo.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("filedDirectorId", filedDirectorId);

		QuanotoRESTClient.get(ACTION_QUERY_DIRECTOR_INFO, mRequestParams, jsonHttpResponseHandler);
	}
}
