/*
 * Issues the project-coordinator home request: one GET carrying coordinatorId as a query
 * parameter, answered through the caller's JsonHttpResponseHandler.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Description: 案场专员
 */

public class ProjectSpecialClient {
	
	private static final String ACTION_QUERY_PROJECT_SPECIALIST_HOME_INFO = "/project-coordinator/project-details";
	
	Context mContext;
	
	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public ProjectSpecialClient(Context context) {
		// Stored only; the single GET call here does not pass it to the client.
		this.mContext = context;
	}

	/**
	 * 案场专员Home
	 * 
	 * @param coordinatorId 案场专员id
	 * @param responseHandler
	 */
	public void getProjectSpecialistInfo(String coordinatorId, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The id is sent as a query parameter, not as a path segment.
		params.put("coordinatorId", coordinatorId);
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_SPECIALIST_HOME_INFO, params, responseHandler);
	}
	
}
