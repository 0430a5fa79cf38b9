/*
 * Opens HouseDetailActivity when an item on a search-history web page is tapped. notifyIM_Jump
 * parses the JSON payload, reads the id key that matches the tab type, and starts the detail
 * screen from the Handler's thread. pullup and pulldown do nothing.
 */
package com.quanoto.app.homemanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索历史处理JS回调
 */
public class SearchHistoryInJavaScript extends InJavaScript {
	private WebView mWebView;
	private Context mContext;
	private Handler handler = new Handler();
	private Constants.TabType mTabType;

	public class BuilderData {
		private String buildingId;

		public String getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(String buildingId) {
			this.buildingId = buildingId;
		}

	}

	/** 构造函数 */
	public SearchHistoryInJavaScript(Context context, WebView webView, Constants.TabType tabType) {
		super(context, webView);
		this.mWebView = webView;
		this.mContext = context;
		this.mTabType = tabType;
	}

	/** 图文详情点击功能 */
	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String buildingId) {
		// A null payload is ignored.
		if (buildingId != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONTokener jsonParser = new JSONTokener(buildingId);
						JSONObject object = (JSONObject) jsonParser
								.nextValue();
						
						String houseId = null;
						
						// Second-hand reads "housingId" as a string and new-house reads
						// "buildingId". Rental reads "housingId" as an Integer, e.g. 42 becomes
						// "42". Any other tab type leaves houseId null.
						if(mTabType == Constants.TabType.SECOND_HOUSE){
							houseId = (String) object.get("housingId");
						}else if(mTabType == Constants.TabType.NEW_HOUSE){
							houseId = (String) object.get("buildingId");
						}else if(mTabType == Constants.TabType.RENTAL_HOUSE){
							houseId = Integer.toString((Integer) object.get("housingId"));
						}
						
						
						// The title is only logged and not put into the Intent. A missing "title"
						// throws JSONException, so nothing opens.
						String title = (String) object.get("title");
						Log.i("title", title);
						Intent intent = new Intent(mContext,
								HouseDetailActivity.class);
						intent.putExtra("mTabType", mTabType.getValue());
						intent.putExtra("mDetailId", houseId);
						// NEW_TASK allows starting from a non-Activity context. SINGLE_TOP reuses
						// an existing top HouseDetailActivity and delivers the Intent to its
						// onNewIntent.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public void pullup() {
	}

	@Override
	@JavascriptInterface
	public void pulldown(String builderId) {
	}

}
