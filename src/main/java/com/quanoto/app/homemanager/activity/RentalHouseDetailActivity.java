/*
 * Shows a rental listing's detail page in a bundled HTML page, under an action bar that starts
 * fully transparent, and lets the page open a list of related listings. onCreate stores the
 * "housingId" extra, sets up the action bar through FadingActionBarHelper, installs the JavaScript
 * bridge as "android_api" and loads the detail page with an id appended as the query string. When
 * the page calls notifyIM_Jump, the bridge starts RentalHouseListActivity and passes on the "type"
 * field from the page's JSON.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalHouseDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener{
	CustomWebView mWebview;
	/**
	 * Held so the inner bridge class can build and start intents with this activity as the
	 * context.
	 */
	private Context mContext;
	/**
	 * Ends with "id=" so the value appended at load completes the query string; onCreate appends
	 * the stored "housingId" extra.
	 */
	private String mSecondHouseDetailPath = "file:///android_asset/renthouse_project_details.html?id="; 
	private String mBuildingId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		mBuildingId = getIntent().getStringExtra("housingId");
		
		setContentView(R.layout.activity_house_report_customwebview);
		ActionBar actionBar = getActionBar();  
		actionBar.setHomeButtonEnabled(true);  
		actionBar.setDisplayHomeAsUpEnabled(true);  
		actionBar.setDisplayShowHomeEnabled(true);  
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		// The helper is given a holo orange background drawable; setActionBarAlpha(0) then starts
		// the bar fully transparent over the page.
		FadingActionBarHelper helper = new com.quanoto.lib.util.FadingActionBarHelper(actionBar, new ColorDrawable(getResources()
				.getColor(android.R.color.holo_orange_light)));
		helper.setActionBarAlpha(0);
		mWebview=(CustomWebView)findViewById(R.id.publish_second_hand_house_report_webview);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(RentalHouseDetailActivity.this , mWebview), "android_api");
		mWebview.loadUrl(mSecondHouseDetailPath+mBuildingId);
		
	}
	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {
		
		
	}
	@Override
	public void onPageFinished(WebView view, String url) {
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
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
				// A missing "type" throws and is caught, so no screen opens; getString guarantees
				// a non-null value, which RentalHouseListActivity needs because it calls compareTo
				// on this extra.
				String type = params.getString("type");
				
				// "type" and the stored building id are put on the intent for the list screen's
				// getStringExtra calls.
				Intent intent = new Intent(mContext, RentalHouseListActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("buildingId", mBuildingId);
				mContext.startActivity(intent);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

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
		// Returns true for every item, so all menu selections are reported as handled, not only
		// the home button.
		return true;
	}
	
}
