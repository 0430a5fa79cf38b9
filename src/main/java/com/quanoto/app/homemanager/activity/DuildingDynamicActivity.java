/*
 * Shows a building's activity feed in a WebView loaded from a bundled asset page, and handles like
 * and unlike taps coming from that page. When the page finishes loading, callBack passes the
 * building id from the intent to the page's script. The page calls notifyIM_Jump through the
 * "android_api" bridge. The handler rebuilds the liker lists without the current user and calls
 * DynamicClient to cancel or add a like. The shared callback appends the current user on a like,
 * and both paths push the lists back to the page through OutHtml.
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

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.DynamicClient;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：房间动态界面
 * 
 */
public class DuildingDynamicActivity extends BaseActivity implements
		CustomWebViewClient.WebViewClientlistener {
	private CustomWebView webview;
	private String buildingId;// 房间id
	private String mDynamicId;// 动态id
	/**
	 * Kept index-aligned with usernameList: both are cleared and refilled together on each like
	 * event and read by OutHtml in the callback.
	 */
	List<String> useridList = new ArrayList<String>();
	List<String> usernameList = new ArrayList<String>();
	DynamicClient dynamicClient;
	private String HouseDuildingDynamicPath = "file:///android_asset/new_dynamic.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_dynamic);
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		ab.setCustomView(R.layout.actionbar_dynamic);
		webview = (CustomWebView) findViewById(R.id.webView1);
		// 房间
		buildingId = getIntent().getStringExtra("buildingId");
		dynamicClient = new DynamicClient(this);
		webview.setWebViewClient(new CustomWebViewClient(this));
		// The page reaches this object under the global name android_api.
		webview.addJavascriptInterface(new ManagerInJavaScript(this, webview),
				"android_api");
		// onPageFinished fires after this load and triggers callBack.
		webview.loadUrl(HouseDuildingDynamicPath);
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		callBack();

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

	}

	public class ManagerInJavaScript extends InJavaScript {

		public ManagerInJavaScript(Context context, WebView webView) {
			super(context, webView);
		}

		@Override
		@JavascriptInterface
		public void notifyIM_Jump(final String jsonStr) {
			// Bridge methods are called off the UI thread, so the work is posted through the
			// inherited handler rather than run on the bridge thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (null != jsonStr) {
							JSONObject jsonObject = new JSONObject(jsonStr);
							// Only the "dianzan" type is acted on; any other type is ignored.
							if (jsonObject
									.getString("type")
									.compareTo("dianzan") == 0) {
								// 点赞
								String[] userid = jsonObject.getString("userid")
										.split(",");
								// Split on commas like userid; the loop below reads username[i]
								// with the same index, so both lists must have the same length.
								String[] username = jsonObject.getString(
										"username").split(",");
								// Without a logged-in user, the login screen is opened and no like
								// request is sent.
								if (JinHomeApplication.getInstance()
										.getUserInfo().getUserId() == null) {
									Intent loginIntent = new Intent(
											DuildingDynamicActivity.this,
											LoginActivity.class);
									DuildingDynamicActivity.this
											.startActivity(loginIntent);
								} else {
									// 是否点过赞
									String UserId = JinHomeApplication
											.getInstance().getUserInfo()
											.getUserId();
									useridList.clear();
									usernameList.clear();
									boolean bNameFlag = false;
									if (userid != null) {
										// Example: userid "3,7,9", username "a,b,c", current user
										// 7 gives bNameFlag true and lists [3,9] and [a,c], so the
										// like is cancelled. For current user 5, all three stay
										// and a like is sent.
										for (int i = 0; i < userid.length; i++) {
											if (userid[i].compareTo(UserId) == 0) {
												bNameFlag = true;
											} else {
												useridList.add(userid[i]);
												usernameList.add(username[i]);
											}
										}
									}
									// Set before either request so that OutHtml, run from the
									// callback, sends the matching dynamic id.
									mDynamicId = jsonObject
											.getString("dynamicId");
									if (bNameFlag) {
										cancelDynamic();
									} else {
										praiseDynamic();
									}
								}
							}
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing key only prints the trace; the page is not
						// updated.
						e.printStackTrace();
					}
				}
			});

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 调用JS方法提供参数,生成动态列表
	private void callBack() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("buildingId", buildingId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The arguments are passed as script source: the JSON in single quotes, followed by the
		// page's buildView identifier.
		webview.callJavaScript("home.searchIndexDynamic", "'"
				+ jsonObject.toString() + "',buildView");
	}

	DynamicClient.OnClickGoodCallBack OnClickGoodCallBack = new DynamicClient.OnClickGoodCallBack() {

		@Override
		public void onClickGood(boolean isClickGood) {
			// The current user is appended only when the server confirms the like, so the page's
			// list ends with that user.
			if (isClickGood) {
				useridList.add(JinHomeApplication.getInstance().getUserInfo()
						.getUserId());
				usernameList.add(JinHomeApplication.getInstance().getUserInfo()
						.getName());
				OutHtml();
			}
		}

		@Override
		public void onCancelPraise(boolean isliked) {
			// The lists already exclude the current user, so a confirmed cancel only needs a
			// refresh.
			if (isliked) {
				OutHtml();
			}
		}

	};

	// 点赞
	private void praiseDynamic() {
		dynamicClient.clickGood(buildingId, mDynamicId, JinHomeApplication
				.getInstance().getUserInfo().getUserId(), JinHomeApplication
				.getInstance().getUserInfo().getName(), OnClickGoodCallBack);
	}

	// 取消点赞
	private void cancelDynamic() {
		dynamicClient.cancelPraise(mDynamicId, JinHomeApplication.getInstance()
				.getUserInfo().getUserId(), OnClickGoodCallBack);
	}

	// 刷新点赞列表
	private void OutHtml() {
		// Joins the ids with commas and no leading separator; an empty list yields an empty
		// string.
		String strUserid = "";
		for (String userId : useridList) {
			if (!strUserid.isEmpty()) {
				strUserid += ",";
			}
			strUserid += userId;
		}
		String strUsername = "";
		for (String username : usernameList) {
			if (!strUsername.isEmpty()) {
				strUsername += ",";
			}
			strUsername += username;
		}
		// Backslashes are escaped before quotes, so the backslash added for a quote is not
		// doubled. For example, a'b becomes a\'b, which keeps the names inside the single-quoted
		// script literal.
		webview.callJavaScript("delePraiseName", "'"
				+ strUsername.replace("\\", "\\\\").replace("'", "\\'") + "','"
				+ mDynamicId + "','" + strUserid + "',buildView");
	}

}
