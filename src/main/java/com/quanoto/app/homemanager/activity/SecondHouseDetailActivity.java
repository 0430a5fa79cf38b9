/*
 * Shows one second-hand listing as a remote web page in a CustomWebView, appending the building id
 * taken from the launching intent to the page address. The page calls back into Java through the
 * "android_api" bridge. A jump request parses the JSON payload's "type" and opens
 * SecondHouseListActivity with it. The action bar starts fully transparent, and the only menu
 * action it handles is home, which finishes the screen.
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

public class SecondHouseDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
	CustomWebView mWebview;
	private Context mContext;
	private String mSecondHouseDetailPath = "https://mobileapi.homeapp.example/app/secondHouse.html?id=";
	private String mBuildingId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// SecondHouseListActivity sets the "housingId" extra. If the extra is absent, string
		// concatenation appends the text "null" to the address.
		mBuildingId = getIntent().getStringExtra("housingId");
		setContentView(R.layout.activity_house_report_customwebview);

		ActionBar mActionBar = getActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		// The helper pairs the action bar with an orange background, and alpha 0 makes the bar
		// invisible when the screen opens.
		final FadingActionBarHelper helper = new FadingActionBarHelper(mActionBar, new ColorDrawable(getResources().getColor(android.R.color.holo_orange_light)));
		helper.setActionBarAlpha(0);

		mWebview = (CustomWebView) this.findViewById(R.id.publish_second_hand_house_report_webview);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		// The bridge is registered before loadUrl so that the page's scripts can already reach
		// android_api when they run.
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
		mWebview.loadUrl(mSecondHouseDetailPath + mBuildingId);
	}

	private class HoseViewInJavaScript extends InJavaScript {

		public HoseViewInJavaScript(Context context, WebView webview) {
			super(context, webview);
		}

		public @JavascriptInterface
		void notifyIM_Jump(String builderId) {
			try {
				// The parameter holds a JSON text, not a bare id. Malformed JSON or a missing
				// "type" key throws JSONException, which is only logged, so no screen opens.
				JSONObject jsonObject = new JSONObject(builderId);
				String type = jsonObject.getString("type");
				// The activity is started directly from the bridge call, whereas the list screen
				// first posts to a handler.
				Intent i = new Intent(mContext, SecondHouseListActivity.class);
				i.putExtra("type", type);
				i.putExtra("buildingId", mBuildingId);
				mContext.startActivity(i);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Returning true marks every selection as consumed, including items that match no case.
		return true;
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

}
