/*
 * Lists the second-hand houses of one district from a bundled HTML asset. Once the asset finishes
 * loading, callBack pushes a query into a page function: the district id from the intent, starting
 * at index 0, for 10 entries. The page renders the results and reports taps back through the
 * "android_api" bridge. A tap with a non-empty housingId opens HouseDetailActivity in second-house
 * mode. The query can only be sent after onPageFinished, because the script functions it calls
 * exist only once the asset has loaded.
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

public class SecondHouseDistrictActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
	private CustomWebView webview;
	private String HouseDistrictPath = "file:///android_asset/oldhouse_district_list.html";
	protected Constants.TabType mTabType;
	private String mDistrictId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_district);
		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_district);

		webview = (CustomWebView) findViewById(R.id.webView2);
		// This is read before loading so that it is set when onPageFinished sends it. If it is
		// null, JSONObject.put removes the "districtId" key instead of storing it.
		mDistrictId = getIntent().getStringExtra("districtId");
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.addJavascriptInterface(new HoseViewInJavaScript(this, webview), "android_api");
		webview.loadUrl(HouseDistrictPath);
	}

	private class HoseViewInJavaScript extends InJavaScript {

		public HoseViewInJavaScript(Context context, WebView webview) {
			super(context, webview);
		}

		public @JavascriptInterface
		void notifyIM_Jump(String builderId) {
			try {
				// A missing "type", "housingId" or (for a non-empty id) "title" throws
				// JSONException, so the tap is logged and dropped. An empty housingId is ignored
				// silently.
				JSONObject jsonObject = new JSONObject(builderId);

				String type = jsonObject.getString("type");
				String housingId = jsonObject.getString("housingId");
				if ((housingId != null) && (!housingId.isEmpty())) {
					String srtTitle = jsonObject.getString("title");
					detailSecondHouse(housingId, srtTitle);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The intent carries the second-house tab value as "mTabType", the tapped id as "mDetailId"
	 * and the page's title as "title".
	 */
	private void detailSecondHouse(String housingId, String srtTitle) {
		Intent intent = new Intent(SecondHouseDistrictActivity.this, HouseDetailActivity.class);
		intent.putExtra("mTabType", Constants.TabType.SECOND_HOUSE.getValue());
		intent.putExtra("mDetailId", housingId);
		intent.putExtra("title", srtTitle);
		startActivity(intent);
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// This runs on every finished load, so any reload of the asset sends the first-page query
		// again.
		callBack();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	private void callBack() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("districtId", mDistrictId);
			// The values are numbers here, whereas SecondHouseListActivity sends them as strings.
			jsonObject.put("startIndex", 0);
			jsonObject.put("count", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is wrapped in single quotes to form a script string literal, followed by the
		// callback. For example, district 5 gives
		// '{"districtId":"5","startIndex":0,"count":10}',house.buildView.
		webview.callJavaScript("home.oldHouseDistrictList", "'" + jsonObject + "',house.buildView");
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
}
