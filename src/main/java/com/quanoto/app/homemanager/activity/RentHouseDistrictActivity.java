/*
 * Shows listings from one district in a bundled HTML page, and opens a detail screen when the page
 * reports a tap. onCreate reads the district id from the launching intent, registers a JavaScript
 * bridge under the name "android_api" and loads the local page. When the page has finished
 * loading, callBack pushes a query JSON into the page's home.rentalDistrictList function. Taps
 * come back through notifyIM_Jump on the bridge, which hands the housing id and title to
 * detailSecondHouse. That method starts HouseDetailActivity with the rental tab type.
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

//租赁同一小区房源
public class RentHouseDistrictActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener{
	 private CustomWebView webview;
	 private String mDistrictId;
	 protected Constants.TabType mTabType;
	 /**
	  * Loaded once in onCreate; onPageFinished expects this page to define home.rentalDistrictList
	  * and house.buildView.
	  */
	 private String HouseDuildingDynamicPath = "file:///android_asset/rental_district_list.html";
	 
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_house_district);
			ActionBar actionBar=getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			
			actionBar.setCustomView(R.layout.actionbar_district);
			webview=(CustomWebView)findViewById(R.id.webView2);
			// Null when the launcher passes no "districtId"; org.json's put with a null value
			// removes the key, so the query then carries no district at all.
			mDistrictId=this.getIntent().getStringExtra("districtId");
			
			// Passes this activity as the WebViewClientlistener, so the onPage* overrides below
			// receive the page events.
			webview.setWebViewClient(new CustomWebViewClient(this));
			webview.addJavascriptInterface(new HoseViewInJavaScript(RentHouseDistrictActivity.this, webview), "android_api");
			webview.loadUrl(HouseDuildingDynamicPath);
		}

		@Override
		public void onPageStared(WebView view, String url, Bitmap favicon) {
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs on every finished load, so a reload sends the same first-page query again.
			callBack();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
		
		
		private void callBack(){
			JSONObject params = new JSONObject();
			try {
				params.put("districtId", mDistrictId);
				// The query asks for 10 records starting at index 0, e.g.
				// {"districtId":"42","startIndex":0,"count":10}; it is wrapped in single quotes so
				// it reaches the script as a string, with house.buildView as a second argument.
				params.put("startIndex", 0);
				params.put("count", 10);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			webview.callJavaScript("home.rentalDistrictList","'"+params.toString()+"',house.buildView");
		}


		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
			}
			return true;
		}
		
		private class HoseViewInJavaScript extends InJavaScript {
			public HoseViewInJavaScript(Context context, WebView webView) {
				super(context, webView);
			}
			@Override
			@JavascriptInterface
			public void notifyIM_Jump(final String builderId) {

				try {
					JSONObject params = new JSONObject(builderId);
					// Read only for its side effect: getString throws JSONException when "type" is
					// missing, so such a message is dropped by the catch below.
					params.getString("type");
					String housingId = params.getString("housingId");
					
					// An empty housingId skips navigation; "title" is read only after this check,
					// and if it is missing the tap is dropped.
					if(housingId != null && !housingId.isEmpty()){
						String srtTitle  = params.getString("title");
						RentHouseDistrictActivity.this.detailSecondHouse(housingId, srtTitle);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		private void detailSecondHouse(String housingId,String srtTitle){
			Intent intent = new Intent(RentHouseDistrictActivity.this,HouseDetailActivity.class);
			intent.putExtra("mTabType",Constants.TabType.RENTAL_HOUSE.getValue());
			intent.putExtra("mDetailId", housingId);
			intent.putExtra("title", srtTitle);
			startActivity(intent);
		}
}
