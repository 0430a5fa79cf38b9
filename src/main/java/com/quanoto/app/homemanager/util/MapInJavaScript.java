/*
 * Bridges a map web page to native code. It forwards the page's building count to a BuildingCount
 * callback and opens the house detail for a tapped marker, posting both to a Handler bound to the
 * creating thread. isCount is a one-shot gate: displayBuildingCount delivers the first count after
 * construction or after setLoadCount and then closes the gate, and setStopCount closes it early.
 * setBuildingCount must be called before a count arrives while the gate is open.
 */
package com.quanoto.app.homemanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MapInJavaScript extends InJavaScript{
	/**
	 * Starts true, so the first count after construction is delivered.
	 */
	private boolean isCount = true;
	private Context mContext;
	private WebView mWebView;
	private Handler handler = new Handler();
	private String count = "0";
	private Constants.TabType mTabType;
	private BuildingCount buildingCount;

	public MapInJavaScript(Context context, WebView webView,Constants.TabType tabType) {
		super(context, webView);

		mWebView = webView;
		mContext = context;
		mTabType = tabType;
	}

	@JavascriptInterface
	public void displayBuildingCount(final String json) {
		if(json != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The check and the clear run together in one posted task on the Handler's
					// thread, so of several counts posted in a row only the first reaches the
					// callback.
					if(isCount){
						buildingCount.Count(json);
						isCount = false;
					}
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String json) {
		if(json != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
						String buildingId = null;
						String title = null;
						Intent intent = new Intent();
						// New-house markers carry buildingId, while second-hand and rental markers
						// carry housingId. Each value is cast to String.
						if(mTabType == Constants.TabType.NEW_HOUSE){
							buildingId = (String)obj.get("buildingId");
							title = (String)obj.get("title");
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				            
						}else if(mTabType == Constants.TabType.SECOND_HOUSE || mTabType == Constants.TabType.RENTAL_HOUSE){
							buildingId = (String)obj.get("housingId");
				    		title = (String)obj.get("title");
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						}
						else if(mTabType == Constants.TabType.RENTAL_HOUSE){
							buildingId = (String)obj.get("housingId");
				    		title = (String)obj.get("title");
				    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						}
						// Leading zeros are stripped before the id is sent, so "0042" becomes
						// "42".
						String id = buildingId.replaceAll("^(0+)", "");
						intent.putExtra("mDetailId", id);
						intent.putExtra("title", title);
						intent.putExtra("mTabType", mTabType.getValue());
						intent.setClass(mContext, HouseDetailActivity.class);
						
				        
				        mContext.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public class BuilderData {

		private String buildingId;

		public String getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(String buildingId) {
			this.buildingId = buildingId;
		}
	}

	@Override
	@JavascriptInterface
	public void pulldown(final String builderId) { 

	}

	@Override
	@JavascriptInterface
	public void pullup() {

	}
	
	// 设置楼盘数量回调
	public void setBuildingCount(BuildingCount count) {
		buildingCount = count;
	}

	/**
	 * Receives the page's raw count text unchanged.
	 */
	public interface BuildingCount {
		void Count(String mCount);
	}

	public void setLoadCount() {
		isCount = true;
	}
	public void setStopCount() {
		isCount = false;
	}
}
