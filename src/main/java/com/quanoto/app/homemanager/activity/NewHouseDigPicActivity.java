/*
 * Shows a picture page in a CustomWebView under an overlay action bar that starts fully
 * transparent. The page URL depends on the intent extras. If "mtypes" is present, the browse page
 * is loaded with buildingId and the type. Otherwise the apartment-pictures page is loaded with
 * apartmentId. The page can call back through the "android_api" JavaScript object. pullup reads a
 * housingId from JSON and opens a new instance of this same activity, so each call stacks another
 * screen. The web client callbacks do nothing.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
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

public class NewHouseDigPicActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener { 
	private String mPullDwonPath = "http://mobileapi.homeportal.example/app/apartmentPictures.html?";
	private String mPullDwon = "http://mobileapi.homeportal.example/app/browsePictures.html?";
	private String URL = null;
	private String buildingId;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An overlay feature has to be requested before setContentView, or Android throws when the
		// content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_new_house_bigpic);

		// 自定义actionbar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.action_bar_detail);
		FadingActionBarHelper helper = new FadingActionBarHelper(actionBar,
			new ColorDrawable(getResources()
					.getColor(android.R.color.holo_orange_light)));
		// Alpha 0 makes the bar fully transparent over the page, and nothing in this class raises
		// it later.
		helper.setActionBarAlpha(0);
		CustomWebView webview = (CustomWebView) findViewById(R.id.webView1);
		
		Intent intent = this.getIntent();
		buildingId = intent.getStringExtra("buildingId");
		mType =intent.getStringExtra("mtypes");
		String apartmentId = this.getIntent().getStringExtra("apartmentId");
		// Example: mtypes "2" and buildingId "88" give the browse base plus "id=88&type=2". A
		// missing extra is concatenated as the text "null".
		if(mType != null){
			URL = mPullDwon + "id=" + buildingId +"&type="+mType;
		}else{
		URL = mPullDwonPath + "id=" + apartmentId;
		}
		webview.setWebViewClient(new CustomWebViewClient(this));
		// Only methods marked @JavascriptInterface, such as pullup, can be called from the page
		// under this name.
		webview.addJavascriptInterface(new HouseBackInJavaScript(this,webview), "android_api");
		webview.loadUrl(URL);
		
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
	
	private class HouseBackInJavaScript extends InJavaScript{

		public HouseBackInJavaScript(Context context,WebView webview) {
			super(context,webview);	
		}
		
		@JavascriptInterface
		public void pullup(String builderId) {
			try {  
	           // The page passes a JSON string, for example {"housingId":"12"}, and its housingId
	           // overwrites the shared buildingId field.
	           JSONObject params = new JSONObject(builderId);  
	           buildingId = params.getString("housingId");  
	      } catch (JSONException e) {  
	           // When parsing fails, buildingId keeps its previous value and the new screen is
	           // still started below.
	           e.printStackTrace();
	      }
		       Intent intent =new Intent();
		       intent.putExtra("buildingId", buildingId);
		       // mType is forwarded unchanged, so the new screen picks its URL by the same rule in
		       // onCreate.
		       intent.putExtra("mtypes", mType);
		       intent.setClass(NewHouseDigPicActivity.this,NewHouseDigPicActivity.class);
		       // The screen starts from the JavaScript bridge thread, not the UI thread, and a new
		       // instance is pushed on each call.
		       startActivity(intent);
		}


}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	return true;
		}
		// Only the home item is consumed here; every other item goes to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
