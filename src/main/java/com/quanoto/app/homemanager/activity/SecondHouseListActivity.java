/*
 * Shows houses similar to a given one, either in the same district or at a similar price,
 * depending on the "type" extra. "Similar_District" selects the district asset and title, and any
 * other value selects the amounts asset and title. After the page loads, onPageFinished builds
 * that mode's query and calls the matching page function. Taps come back through the "android_api"
 * bridge, are posted to handler, and open SecondHouseDetailActivity for the tapped housingId when
 * the entry's type matches this screen's mode.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondHouseListActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
	CustomWebView mWebview;
	private Context mContext;
	private String mType;
	private String buildingId;
	private String amounts;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// mType must not be null, because the compareTo call on it below would throw.
		mType = intent.getStringExtra("type");
		buildingId = intent.getStringExtra("buildingId");
		amounts = intent.getStringExtra("amounts");
		setContentView(R.layout.activity_house_customwebview);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView title = (TextView) findViewById(R.id.tv_title);
		// compareTo returning 0 means an exact, case-sensitive match.
		if (mType.compareTo("Similar_District") == 0) {
			title.setText(R.string.title_publish_same_district_house);
		} else {
			title.setText(R.string.title_publish_same_amounts_house);
		}
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();

		mWebview = (CustomWebView) this.findViewById(R.id.publish_second_hand_house_webview);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");

		String url = "file:///android_asset/";
		if (mType.compareTo("Similar_District") == 0) {
			url += "oldhouse_district_list.html";
		} else {
			url += "oldhouse_amounts_list.html";
		}
		mWebview.loadUrl(url);
	}

	private class HoseViewInJavaScript extends InJavaScript {

		public HoseViewInJavaScript(Context context, WebView webview) {
			super(context, webview);
		}

		public @JavascriptInterface
		void notifyIM_Jump(final String builderId) {
			// The payload is made final so the Runnable can capture it. Parsing and startActivity
			// then run wherever handler dispatches, not on the bridge's calling thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject jsonObject = new JSONObject(builderId);

						String type = jsonObject.getString("type");
						String housingId = jsonObject.getString("housingId");
						if ((housingId != null) && (!housingId.isEmpty())) {
							// Entries whose type differs from this screen's mode are ignored. For
							// example, with mType "Similar_District", a tap typed for the amounts
							// list opens nothing.
							if (type.compareTo(SecondHouseListActivity.this.mType) == 0) {
								Intent i = new Intent(mContext, SecondHouseDetailActivity.class);
								i.putExtra("housingId", housingId);
								mContext.startActivity(i);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Each branch below assigns a page function name to optionName before callJavaScript runs.
		String optionName = "";
		JSONObject jsonObject = new JSONObject();
		try {
			if (mType.compareTo("Similar_District") == 0) {
				jsonObject.put("districtId", buildingId);
				optionName = "agent.oldHouseDistrictList";
			} else {
				jsonObject.put("housingId", buildingId);
				// Distance, price range, start index and count are all sent as strings, unlike the
				// numeric values used by SecondHouseDistrictActivity.
				jsonObject.put("distance", "10");
				jsonObject.put("distanceprice", "100");
				optionName = "agent.oldHouseAmountsList";
			}
			jsonObject.put("startIndex", "0");
			jsonObject.put("count", "10");
		} catch (JSONException e) {
		}
		// The callback is passed as plain buildView, without the "house." prefix that the district
		// screen uses.
		mWebview.callJavaScript(optionName, "'" + jsonObject.toString() + "',buildView");

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

}
