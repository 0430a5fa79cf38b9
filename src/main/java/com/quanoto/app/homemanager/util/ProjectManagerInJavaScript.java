/*
 * Handles JavaScript callbacks from a picture-and-text detail page by opening
 * NewHouseDigPicActivity. The building and apartment ids are fixed by the constructor.
 * notifyIM_Jump ignores its first call and afterwards opens the large-picture screen when the JSON
 * "type" is "Large_Picture". pulldown opens the same screen with only the stored apartment id.
 * Work is posted to a Handler bound to the constructing thread.
 */
package com.quanoto.app.homemanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.activity.NewHouseDigPicActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 图文详情处理JS回调
 */
public class ProjectManagerInJavaScript extends InJavaScript {
	private WebView mWebView;
	private Context mContext;
	private Handler handler = new Handler();
	/**
	 * Makes the first notifyIM_Jump call a no-op, and every later call is handled.
	 */
	private boolean isLoad = false;
	private String mBuidlingId;
	private String mPullDwonPath = "http://mobileapi.homeapp.example/app/browsePictures.html";
	private String mApartmentId;
	private Constants.TabType mTabType;

	/**
	 * 构造函数
	 */
	public ProjectManagerInJavaScript(Context context, WebView webView,
			String buidlingId, String apartmentId) {
		super(context, webView);
		this.mWebView = webView;
		this.mContext = context;
		this.mBuidlingId = buidlingId;
		this.mApartmentId = apartmentId;
	}
	/**
	 * 图文详情跳转功能
	 */
	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String json) {
		// The first call only sets the flag, so its payload is discarded.
		if (!isLoad) {
			isLoad = true;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String buildingId = null;
					String apartmentId = null;
					String type = null;
					String title = null;
					try {
						JSONTokener jsonParser = new JSONTokener(json);
						JSONObject object = (JSONObject) jsonParser.nextValue();
						// The building id comes from the constructor, not from the payload.
						buildingId = mBuidlingId;
						type = (String) object.get("type");
						title = (String) object.get("title");
						apartmentId = (String) object.get("apartmentId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					// Putting the constant first means a null type just fails the check.
					if ("Large_Picture".equals(type)) {
						intent.putExtra("buildingId", buildingId);
						intent.putExtra("apartmentId", apartmentId);
						intent.putExtra("title", title);
						intent.setClass(mContext, NewHouseDigPicActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * 图文详情跳转效果图模块
	 */
	@Override
	@JavascriptInterface
	public void pulldown(String buildingId) {
		// Only mApartmentId is passed, with no building id or title.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("apartmentId", mApartmentId);
				intent.setClass(mContext, NewHouseDigPicActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	
}
