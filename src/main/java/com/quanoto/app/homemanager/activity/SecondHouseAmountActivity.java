/*
 * Shows a list of second-hand listings in a bundled HTML page, queried with a building id, a price
 * and a distance, and opens a detail screen when the page reports a tap. onCreate reads the
 * "amounts" and "buildingId" extras, installs the JavaScript bridge as "android_api" and loads the
 * asset page. Every finished load then calls home.oldHouseAmountsList with the query JSON.
 * notifyIM_Jump parses the tapped entry, and detailSecondHouse starts HouseDetailActivity with the
 * second-hand tab type, the housing id and the title.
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

//更多二手房价格房源列表
public class SecondHouseAmountActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener{
	 private CustomWebView webview;
	 private String buildingId;
	 private String mAmounts;
	 protected Constants.TabType mTabType;
	 /**
	  * Loaded once in onCreate; callBack expects it to define home.oldHouseAmountsList and
	  * house.buildView.
	  */
	 private String HouseDuildingDynamicPath = "file:///android_asset/oldhouse_amounts_list.html";
	 
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_house_district);
			ActionBar actionBar=getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			
			actionBar.setCustomView(R.layout.actionbar_amount);
			webview=(CustomWebView)findViewById(R.id.webView2);
			mAmounts = this.getIntent().getStringExtra("amounts");
			// Null when the extra is absent; put with a null value removes the key, so the query
			// then has no "housingId".
			buildingId = this.getIntent().getStringExtra("buildingId");
			webview.setWebViewClient(new CustomWebViewClient(this));
			// JavaScript on the page reaches the inner bridge through the name "android_api".
			webview.addJavascriptInterface(new HoseViewInJavaScript(SecondHouseAmountActivity.this, webview), "android_api");
			webview.loadUrl(HouseDuildingDynamicPath);
		}

		@Override
		public void onPageStared(WebView view, String url, Bitmap favicon) {
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Called on every finished load, so a reload resends the same first page.
			callBack();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
		
		
		private void callBack(){
			JSONObject params = new JSONObject();
			try {
				// Builds e.g.
				// {"price":10,"housingId":"55","distance":10,"startIndex":0,"count":10}; the JSON
				// is single-quoted so it reaches the script as a string, with house.buildView as
				// the callback argument.
				params.put("price", 10);
				params.put("housingId", buildingId);
				params.put("distance", 10);
				// Paging here starts at index 0 and asks for 10 records.
				params.put("startIndex", 0);
				params.put("count", 10);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			webview.callJavaScript("home.oldHouseAmountsList","'"+params.toString()+"',house.buildView");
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
					// Read only so that a message without "type" throws JSONException and is
					// dropped by the catch.
					params.getString("type");
					String housingId = params.getString("housingId");
					
					// An empty housingId is ignored; "title" is read only for non-empty ids, and a
					// missing title throws, so that tap is also dropped.
					if(housingId != null && !housingId.isEmpty()){
						String srtTitle  = params.getString("title");
						SecondHouseAmountActivity.this.detailSecondHouse(housingId, srtTitle);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		/**
		 * HouseDetailActivity receives the tab type value under "mTabType", the listing id under
		 * "mDetailId" and the title under "title", the same keys the district screen uses with the
		 * rental type.
		 */
		private void detailSecondHouse(String housingId,String srtTitle){
			Intent intent = new Intent(SecondHouseAmountActivity.this,HouseDetailActivity.class);
			intent.putExtra("mTabType",Constants.TabType.SECOND_HOUSE.getValue());
			intent.putExtra("mDetailId", housingId);
			intent.putExtra("title", srtTitle);
			startActivity(intent);
		}
}
