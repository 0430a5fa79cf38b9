/*
 * Takes the server's reply to an image upload, reads the "id" field from its JSON body, turns its
 * "|" separators into commas and sends a second request that attaches those images to a house or
 * to a project dynamic. The two update methods share one failure path: if reading the body or
 * parsing the JSON fails, notifyFailure reports it to the handler that would otherwise have been
 * passed on to the follow-up request. upLoadPhoto starts the upload itself and reports through an
 * upload listener instead.
 */
package com.quanoto.lib.util;

import android.content.Context;

import com.quanoto.lib.server.ProjectManagerClient;
import com.quanoto.lib.server.PublishHouseClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishHouseHelper {

	public static final String IMAGE_TYPE_ROOM = "room";
	public static final String IMAGE_TYPE_LAYOUT = "layout";

	private Context mContext;

	public PublishHouseHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * For example, a body of {"id":"12|34"} becomes ids "12,34", which is sent with houseID and
	 * imageTpye. EntityUtils.toString consumes the entity, so the response body cannot be read
	 * again after this.
	 */
	public void updateHouseImage(HttpResponse response, String houseID, String imageTpye,
			JsonHttpResponseHandler responseHandler) {
		HttpEntity entity = response.getEntity();
		try {
			String responseString = EntityUtils.toString(entity);
			String ids = (String) new JSONObject(responseString).get("id");
			ids = ids.replace("|", ",");
			PublishHouseClient publish = new PublishHouseClient(this.mContext);
			publish.updatePhoto(this.mContext, houseID, ids, imageTpye, responseHandler);

		} catch (ParseException e) {
			e.printStackTrace();
			notifyFailure(response, e, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			notifyFailure(response, e, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
			notifyFailure(response, e, responseHandler);
		}

	}

	/**
	 * Same parsing as updateHouseImage, but the comma list goes to the project dynamic identified
	 * by dynamicId.
	 */
	public void updateProjectDynamicImage(HttpResponse response, String dynamicId,
			JsonHttpResponseHandler responseHandler) {
		HttpEntity entity = response.getEntity();
		try {
			String responseString = EntityUtils.toString(entity);
			String ids = (String) new JSONObject(responseString).get("id");
			ids = ids.replace("|", ",");
			ProjectManagerClient publish = new ProjectManagerClient(this.mContext);
			publish.postProjectDynamic(dynamicId, ids, responseHandler);

		} catch (ParseException e) {
			e.printStackTrace();
			notifyFailure(response, e, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			notifyFailure(response, e, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
			notifyFailure(response, e, responseHandler);
		}
	}

	/**
	 * Passes on the original response's status code and headers with a null JSON body. The cast of
	 * null selects the JSONObject overload of onFailure.
	 */
	private void notifyFailure(HttpResponse response, Throwable e,
			JsonHttpResponseHandler responseHandler) {
		responseHandler.onFailure(response.getStatusLine().getStatusCode(),
				response.getAllHeaders(), e, (JSONObject) null);
	}

	/**
	 * Upload progress and results go to mListener, not to a JsonHttpResponseHandler.
	 */
	public void upLoadPhoto(List<String> data,
			HttpClientUpload.UploadListener mListener) {
		ProjectManagerClient upload = new ProjectManagerClient(this.mContext);
		upload.upLoadProjectDynamicPic(mListener, data);
	}
}
