/*
 * Shows one of two rental list pages in a bundled HTML page: a district list or an amounts list,
 * chosen by the "type" extra. onCreate uses that type to pick the title and asset page, installs
 * the JavaScript bridge as "android_api" and loads the page. onPageFinished then calls the
 * matching page function with a JSON query built from the same type and the "buildingId" extra.
 * Taps come back through notifyIM_Jump, which opens RentalHouseDetailActivity only for entries
 * whose type is "1".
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

public class RentalHouseListActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener{
	CustomWebView mWebview;
	private Context mContext;
	/**
	 * Must be non-null: onCreate and onPageFinished call compareTo on it, so launching without a
	 * "type" extra throws NullPointerException.
	 */
	private String mType;
	/**
	 * Sent under "districtId" or "housingId" depending on mType; when the extra is absent it is
	 * null and put drops the key.
	 */
	private String mBuildingId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		mBuildingId = intent.getStringExtra("buildingId");
		
		setContentView(R.layout.activity_house_customwebview);
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		// compareTo returning 0 means the strings are equal, so only exactly "Similar_District"
		// selects the district title; any other value, including a different letter case, gets the
		// amounts title.
		if (mType.compareTo("Similar_District") == 0)
			tvTitle.setText(R.string.title_publish_same_district_house);
		else
			tvTitle.setText(R.string.title_publish_same_amounts_house);			
		actionBar.setDisplayShowHomeEnabled(true);
		
		actionBar.show();

		mWebview=(CustomWebView)findViewById(R.id.publish_second_hand_house_webview);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.addJavascriptInterface(new HoseViewInJavaScript(RentalHouseListActivity.this , mWebview), "android_api");
		
		String url = "file:///android_asset/";
		if (mType.compareTo("Similar_District") == 0)
			url += "rental_district_list.html";
		else
			url += "rental_amounts_list.html";
		
		mWebview.loadUrl(url);
		
	}
	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {
		
		
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		String funcValue = "";
		JSONObject params = new JSONObject();
		try {
			// Picks the page function and the id key together, so each page receives the key its
			// list function reads.
			if (mType.compareTo("Similar_District") == 0) {
				funcValue = "agent.rentalDistrictList";
				params.put("districtId", mBuildingId);
			} else {
				funcValue = "agent.rentalAmountsList";
				params.put("housingId", mBuildingId);
			}
			
			// Both values go in as JSON strings, e.g.
			// {"districtId":"7","startIndex":"10","count":"1"}.
			params.put("startIndex", "10");
			params.put("count", "1");
		} catch (JSONException e) {
		}
		// The query is single-quoted so it reaches the script as a string literal, with buildView
		// passed as the callback argument.
		mWebview.callJavaScript(funcValue,"'" + params.toString()+"',buildView");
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
			
			// JavascriptInterface methods are invoked on a WebView background thread, so parsing
			// and startActivity are posted through the handler inherited from InJavaScript.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONObject params = new JSONObject(builderId);
						String type = params.getString("type");
						String housingId = params.getString("housingId");
						
						if(housingId != null && !housingId.isEmpty()){							
							// Only type "1" navigates; entries with any other type, or with an
							// empty housingId, are ignored without notice.
							if (type.compareTo("1") == 0) {
								Intent intent = new Intent(mContext, RentalHouseDetailActivity.class);
								intent.putExtra("housingId", housingId);
								mContext.startActivity(intent);
							}
						}				
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		}
	}
}
