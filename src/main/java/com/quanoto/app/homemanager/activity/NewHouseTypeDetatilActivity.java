/*
 * Shows a new-apartment detail web page with two bottom buttons, phone consultation and house
 * viewing, that both need an assigned housekeeper. A tap refreshes the user and city ids and shows
 * mProgressDialog. allocationGoldenkeeper then binds the push device token, with the user id when
 * one exists. On a successful bind, getGoldenKeeper asks CustomersInfoClient for the housekeeper
 * of buildingId. On an OK response, the action constant chooses between a call dialog and a chat
 * opened through getHouseSimpleInfo and ChatBusinessHelper. Separately, house info loaded at
 * startup wires the share button, and scroll reports from the page's script object fade in the
 * action bar.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.CustomerShare;
import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.util.ProjectManagerInJavaScript;
import com.quanoto.lib.bean.HosekeeperData;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.LocationMap;
import com.quanoto.lib.bean.OrderData;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.CustomerJinResult;
import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.sdk.im.plugin.JYBusinessConfig;
import com.dralatro.service.BusinessManager;
import com.dralatro.service.MessageService;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewHouseTypeDetatilActivity extends BaseActivity implements
		CustomWebViewClient.WebViewClientlistener {

	private CustomersInfoClient customerCall;
	private JinHomeApplication app;
	private String mUserId ;
	private String mCitiyID ;
    private ProgressDialog mProgressDialog;
	private String apartmentId;
	private String buildingId;
	private String cityTitle;
	private String mDeviceId;
	
	private final int ACTION_CUSTOMER_CALL = 0;
	private final int ACTION_CUSTOMER_CHAT = 1;
	private Constants.TabType tabType;
	private String mNewHouseTypeDetailPath = "http://mobileapi.homeportal.example/app/newApartment.html?id=";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The overlay feature is requested before super.onCreate and setContentView, because
		// feature requests must come before any content is installed.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house_type_detail);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_detail);
		TextView mActionBarTitle = (TextView) findViewById(R.id.actionbar_title);
		mActionBarTitle.setText(getIntent().getStringExtra("title"));
		
		app = (JinHomeApplication) getApplication();
		mCitiyID =  app.getCityInfo().getCityId();
		apartmentId = this.getIntent().getStringExtra("apartmentId");
		// buildingId comes from the "mDetailId" extra. It is sent with the housekeeper request and
		// given to the page's script object.
		buildingId = this.getIntent().getStringExtra("mDetailId");
		cityTitle = this.getIntent().getStringExtra("title");
		// When "mTabType" is missing, the value defaults to NEW_HOUSE, which also selects the
		// new-house transaction and chat types below.
		tabType = Constants.TabType.build(getIntent().getIntExtra("mTabType", Constants.TabType.NEW_HOUSE.getValue()));
		customerCall = new CustomersInfoClient(this);

		CustomWebView webview = (CustomWebView) findViewById(R.id.new_house_type_detail_webview);
		webview.setWebViewClient(new CustomWebViewClient(this));
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.progressDialog_meg_allocation));
		// Assigns the url field declared at the end of the class; the share click reads the same
		// field later.
		url = mNewHouseTypeDetailPath + apartmentId;
		// This device id is sent with the housekeeper request and stored as the chat user's device
		// token.
		mDeviceId = SacaCloudPush.getUdid(this);
		webview.loadUrl(url);

		Button mCallToClient = (Button) findViewById(R.id.img_btn_btm_phone);
		Button mToSee = (Button) findViewById(R.id.img_btn_btm_to_see_house);
        // 顶部滑动监听
		final FadingActionBarHelper helper = new FadingActionBarHelper(
				actionBar, new ColorDrawable(getResources().getColor(
						android.R.color.holo_orange_dark)));
				// The bar starts transparent, and only the scroll listener below changes its
				// alpha.
				helper.setActionBarAlpha(0);
		
		final ImageButton share = (ImageButton) actionBar.getCustomView().findViewById(R.id.action_share);
		
			HouseInfoClient houseInfoClient = new HouseInfoClient(this);
			houseInfoClient.getHouseSimpleInfo(apartmentId, Constants.HouseType.NEW_APARTMENT, new HouseInfoClient.OnLoadHouseInfoCallBack() {
				@Override
				public void onLoad(final Serializable result) {
					// The share button gets a listener only when house info loads; with a null
					// result, this code attaches no handler to it.
					if (result != null) {
						share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HouseSimpleInfo info = (HouseSimpleInfo) result;
								String title = info.getTitle();
								// Example: county "A", district "B" and address "C" give the
								// description "[A B]C".
								String dec = "[" + info.getCounty() + " " + info.getBusinessDistrict() + "]" + info.getAddressDetail();
								String imageUrl = null;
								if (info.getLocationMap() != null && info.getLocationMap().size() != 0) {
									// Only the first map entry is used; with a null or empty list,
									// imageUrl stays null when it is passed to showShare.
									imageUrl = "http://image2.homeportal.example/v1/tfs/" + ((LocationMap) info.getLocationMap().get(0)).getMap();
								}
								CustomerShare mCus = new CustomerShare();
								mCus.showShare(getApplicationContext(), url, cityTitle, imageUrl, dec);
							}
						});
					}
			}});		
		
		final ProjectManagerInJavaScript inscript = new ProjectManagerInJavaScript(this,webview,buildingId,apartmentId);
		inscript.setWebContentScrollListener(new WebContentScrollListener() {
			@Override
			public void onScroll(int num) {
			if(num > 0){
			// Maps a 0–100 scroll value onto 0–255 alpha with integer division, for example 40 *
			// 255 / 100 = 102. Zero and negative values leave the alpha unchanged.
			helper.setActionBarAlpha(num * 255 / 100);
			}
			}
		});
	        webview.addJavascriptInterface(inscript, "android_api");

	        // Runs on every creation of this activity, initialising BusinessManager with the
	        // application context and starting MessageService.
	        BusinessManager.getInst().init(this.getApplicationContext());
		    startService(new Intent(this, MessageService.class));  
		// 坐底部按钮 看房
		mToSee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// The user id is read at tap time, so a login that happens after the screen opened
				// is picked up.
				mUserId = app.getUserInfo().getUserId();
				if (app.getCityInfo() != null) {
					mCitiyID = app.getCityInfo().getCityId();
				}
				// Shown before the asynchronous chain starts; it is hidden again only by a bind
				// failure or one of the HTTP callbacks.
				mProgressDialog.show();
				allocationGoldenkeeper(mCitiyID, mDeviceId, mUserId, ACTION_CUSTOMER_CHAT);
				
			}
		});

		// 坐底部按钮 电话咨询
		mCallToClient.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserId = app.getUserInfo().getUserId();
				if (app.getCityInfo() != null) {
					mCitiyID = app.getCityInfo().getCityId();
				}
				mProgressDialog.show();
				allocationGoldenkeeper(mCitiyID, mDeviceId, mUserId, ACTION_CUSTOMER_CALL);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		}
		return true;
	}


	// 网页加载监听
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
	
	
	private void allocationGoldenkeeper(final String cityId,final String deviceid,final String userId,final int action){
		// A non-empty user id binds the token together with that user, and otherwise the token is
		// bound alone. Both paths go on to getGoldenKeeper only on success.
		if (userId != null && !userId.equals("")) {
			AndroidHelper.bindDeivceTokenAndUserID("JIAYUAN_APP", this, userId,
					SacaCloudPush.getUdid(this),new AndroidHelper.OnDeviceTokenBindCallBack() {
		
			@Override
			public void onBindSuccess(int statusCode) {
				getGoldenKeeper(cityId, deviceid, userId, action);
			}
				
			@Override
			public void onBindFailed(int statusCode) {
				// hide() keeps the same dialog object, so later taps can show it again.
				mProgressDialog.hide();
				Toast.makeText(NewHouseTypeDetatilActivity.this, getResources().getString(R.string.bind_device_failed), Toast.LENGTH_SHORT)
						.show();
			}
		  });
		}else {
			AndroidHelper.bindDeviceToken("JIAYUAN_APP", this,
				SacaCloudPush.getUdid(this),new AndroidHelper.OnDeviceTokenBindCallBack() {
					@Override
					public void onBindSuccess(int statusCode) {
						getGoldenKeeper(cityId, deviceid, userId, action);	
						}
					@Override
					public void onBindFailed(int statusCode) {
				    mProgressDialog.hide();
					Toast.makeText(NewHouseTypeDetatilActivity.this, getResources().getString(R.string.bind_device_failed), Toast.LENGTH_SHORT)
							.show();
							}
					});
					}
	}
	
	private void getGoldenKeeper(String cityId, String deviceid, final String userId,final int action){
		// The request is keyed by buildingId and the transaction type derived from tabType, plus
		// the user and device ids.
		customerCall.getButlerCustomerInfo(buildingId, getTranscationType(), userId, deviceid, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Hidden first, so every outcome below, including the error toasts, leaves no
				// spinner on screen.
				mProgressDialog.hide();
				super.onSuccess(statusCode, headers, response);
				String responseJin = response.toString();
				CustomerJinResult customerJinResult = ((CustomerJinResult) JsonParserUtil
						.getJson(responseJin, CustomerJinResult.class));
				Constants.ResponseCode code = Constants.ResponseCode
						.build(response);
				// The status is read from the raw JSON; any code other than RESPONSE_OK is passed
				// to code.getResponseCode to handle.
				if (code == Constants.ResponseCode.RESPONSE_OK) {
					HosekeeperData data = customerJinResult.getData();
					if (data != null) {
						// The action constant chosen at the tap decides the result: CALL opens the
						// dial dialog, and CHAT starts the chat flow.
						if (action == ACTION_CUSTOMER_CALL) {
							callTheGoldenkeeper(data.getName(), data.getTel());
						}else if (action == ACTION_CUSTOMER_CHAT) {
							sendLookHouseRequest(data);
						}
					}else{
						Toast.makeText(NewHouseTypeDetatilActivity.this, "分配金管家失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					code.getResponseCode(NewHouseTypeDetatilActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On failure only the spinner is hidden, and this code shows no message.
				mProgressDialog.hide();
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
			}
			
		});
	}
	private void getHouseSimpleInfo(final HosekeeperData data){
		HouseInfoClient client = new HouseInfoClient(this);
		client.getHouseSimpleInfo(apartmentId, Constants.HouseType.NEW_APARTMENT, new HouseInfoClient.OnLoadHouseInfoCallBack() {
			@Override
			public void onLoad(Serializable result) {
				// House info is stored in the shared static callback before the chat helper is
				// initialised with that same callback.
				JinHomeApplication.callback.setHouseInfo(getChatHouseType(), result, data);
				JYBusinessConfig businessConfig = new JYBusinessConfig();
				UserInfo userinfo = new UserInfo();
				UserInfo myInfo = JinHomeApplication.getInstance().getUserInfo();
				userinfo.setDeviceToken(mDeviceId);
				userinfo.setName(myInfo.getName());
				userinfo.setRoleId(myInfo.getRoleId());
				// The user id is copied only when present, so a chat can start for a user without
				// an id.
				if (myInfo.getUserId() != null) {
					userinfo.setUserId(myInfo.getUserId());
				}
				ChatBusinessHelper.getInstance().init("JIAYUAN_APP",
						NewHouseTypeDetatilActivity.this, HomeChatActivty.class,
						userinfo,JinHomeApplication.callback, businessConfig,result,Constants.HouseType.NEW_APARTMENT);
				// init must run first, because it gives the helper the user, callback and house
				// data this call relies on.
				ChatBusinessHelper.getInstance().chatWithGoldenHouseKeeper(data);
			}
		});
	}
	
	
	/**
	 * 
	 * 看房请求、
	 */
	private void sendLookHouseRequest(HosekeeperData data) {
		// getGoldenKeeper already checks data for null, so this branch only matters when the
		// method is called from elsewhere.
		if (data != null) {
			getHouseSimpleInfo(data);
		}else {
			Toast.makeText(getApplication(), "没有获取到金管家", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 询问是否呼叫
	 *
	 */
	private void callTheGoldenkeeper(String name , final String tel){
		// The confirmation dialog appears only when both name and tel are non-empty; otherwise a
		// toast is shown.
		if (!name.equals("")&&!tel.equals("")) {
			String sFinalInfo = String.format(getString(R.string.alert2), name);
			final String sFinalInfo2 = String.format(getString(R.string.alert3),
					name, tel);
			new AlertDialog.Builder(this)
					.setTitle(sFinalInfo)
					.setMessage(sFinalInfo2)
					.setPositiveButton(
							getString(R.string.call_sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// ACTION_CALL places the call directly instead of opening the
									// dialer, which needs the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL);
									Uri uri = Uri
											.parse("tel:" + tel);
									intent.setData(uri);
									startActivity(intent);
								}
							})
					.setNegativeButton(getString(R.string.call_cancle), null)
					.show();
		}else {
			Toast.makeText(this, getString(R.string.get_jinmanger_wrong), Toast.LENGTH_SHORT).show();
		}
	}
	
	private String getTranscationType() {
		String transcationType = "";
		// Rental and second-hand tabs both map to STATUS_SECOUND_HOUSE, and a null or unlisted
		// tabType returns an empty string.
		if (tabType == Constants.TabType.NEW_HOUSE) {
			transcationType = OrderData.STATUS_NEW_HOUSE;
		} else if (tabType == Constants.TabType.RENTAL_HOUSE) {
			transcationType = OrderData.STATUS_SECOUND_HOUSE;
		} else if (tabType == Constants.TabType.SECOND_HOUSE) {
			transcationType = OrderData.STATUS_SECOUND_HOUSE;
		}
		return transcationType;
	}
	
	private String getChatHouseType() {
		String transcationType = "";
		// Example: NEW_HOUSE returns "101", and any tab not listed returns an empty string.
		if (tabType == Constants.TabType.NEW_HOUSE) {
			transcationType = "101";
		} else if (tabType == Constants.TabType.RENTAL_HOUSE) {
			transcationType = "210";
		} else if (tabType == Constants.TabType.SECOND_HOUSE) {
			transcationType = "310";
		}
		return transcationType;
	}
	
	/**
	 * Holds the loaded page address so the share handler can reuse it.
	 */
	private String url = null;
}
