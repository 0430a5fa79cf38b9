/*
 * Shows a bundled HTML page of rental amounts and feeds it a query built from the "buildingId"
 * extra. CustomWebViewClient reports page events back through the listener methods. Each finished
 * load calls callBack, which passes a JSON query to the page script home.rentalAmountsList. Page
 * scripts call back through the "android_api" bridge. Its notifyIM_Jump opens HouseDetailActivity
 * for the selected housing id under the rental-house tab.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RentHouseAmountActivity extends BaseActivity implements
CustomWebViewClient.WebViewClientlistener  {

	private String HouseDuildingDynamicPath = "file:///android_asset/rental_amounts_list.html";
	private String mAmounts;
	private CustomWebView webview;
	protected Constants.TabType mTabType;
	private String buildingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_amount);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_amount);
		webview = (CustomWebView) findViewById(R.id.webView2);
		mAmounts = getIntent().getStringExtra("amounts");
		buildingId = getIntent().getStringExtra("buildingId");
		// This activity is the client's listener, so onPageFinished below fires for this WebView.
		// The bridge is exposed to page scripts under the name android_api.
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.addJavascriptInterface(new HoseViewInJavaScript(this, webview),
				"android_api");
		webview.loadUrl(HouseDuildingDynamicPath);

	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Every finished page load sends a fresh query through callBack.
		callBack();

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
	}

	private class HoseViewInJavaScript extends InJavaScript {

		public HoseViewInJavaScript(Context context, WebView webview) {
			super(context, webview);
		}

		@Override
		@JavascriptInterface
		public void notifyIM_Jump(String params) {
			// params must be a JSON object with "type", "housingId" and "title" keys. getString
			// throws if any is missing; the exception is caught and printed, so nothing opens. An
			// empty housingId also returns without navigating.
			try {
				JSONObject mObject = new JSONObject(params);
				mObject.getString("type");
				String mId = mObject.getString("housingId");
				if (mId == null || mId.isEmpty()) {
					return;
				}
				String srtTitle = mObject.getString("title");
				detailSecondHouse(mId, srtTitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void callBack() {
		// If buildingId is null, org.json's put removes the key, so the query is sent without
		// housingId.
		JSONObject params = new JSONObject();

		try {
			//租金
			params.put("price", 10);
			//小区_id
			params.put("housingId", buildingId);
			//筛选方式  传10
			params.put("distance", "10");
			//开始的索引 0
			params.put("startIndex", "0");
			//返回的数量 传10
			params.put("count", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String info = "home.rentalAmountsList";
		// The argument string is the JSON wrapped in single quotes, then a comma and the name
		// house.buildView. For example: '{"price":10,...}',house.buildView.
		webview.callJavaScript(info, "'" + params.toString() + "'"
				//把获取的数据信息传给callback方法，然后返回给H5  
				+ ",house.buildView");

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}
	
    private void detailSecondHouse(String housingId, String srtTitle) {
    	// Passes the RENTAL_HOUSE tab value and the chosen id and title as extras to the detail
    	// screen.
    	Intent intent = new Intent(this, HouseDetailActivity.class);
    	intent.putExtra("mTabType", Constants.TabType.RENTAL_HOUSE.getValue());
    	intent.putExtra("mDetailId", housingId);
    	intent.putExtra("title", srtTitle);
    	startActivity(intent);
    }

}
