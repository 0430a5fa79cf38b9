/*
 * Shows one house listing in a web view and lets the user call or chat with an assigned
 * housekeeper. onCreate reads the tab type and detail id from the intent, loads the matching page,
 * ties page scrolling to the action bar fade, and fetches summary info that turns on sharing. Both
 * bottom buttons run the same chain: bind the device (with the user id when present), request the
 * housekeeper for this listing, then either show a call dialog or load the house info, set up the
 * chat helper and open a chat. tabType, set once in onCreate, drives the page URL, the transaction
 * type and the chat house type.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.quanoto.app.homemanager.util.HomeDetailInJavaScript;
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

public class HouseDetailActivity extends BaseActivity implements
		CustomWebViewClient.WebViewClientlistener {

	/**
	 * Set only when the share button is clicked, from the base for the current tab plus the detail
	 * id.
	 */
	private String Url;
	private CustomWebView webview = null;
	/**
	 * Detail page bases; the listing id is appended, so id 42 gives newHouse.html?id=42.
	 */
	private String path_newHouseD = "http://mobileapi.homeapp.example/app/newHouse.html?id=";
	private String path_oldHouseD = "http://mobileapi.homeapp.example/app/secondHouse.html?id=";
	private String path_rentalHouseD = "http://mobileapi.homeapp.example/app/rentalHouse.html?id=";
	private String Path_PullDown = "http://mobileapi.homeapp.example/app/browsePictures.html?id=";
	private CustomersInfoClient customerCall;
	private JinHomeApplication app;
	private ProgressDialog mProgressDialog;
	/**
	 * mDetailId comes from the intent, mDeviceId is the push SDK udid, and mUserId is re-read from
	 * the app's user info on each button click.
	 */
	private String mDetailId, mDeviceId, mUserId;
	private String mCitiyID;

	/**
	 * Action codes carried through binding and the housekeeper request to choose between calling
	 * and chatting.
	 */
	private final int ACTION_CUSTOMER_CALL = 0;
	private final int ACTION_CUSTOMER_CHAT = 1;

	private final String BUILDINGTYPE_NEW = "new";
	private final String BUILDINGTYPE_OLD = "used ";
	private final String BUILDINGTYPE_RETAL = "leased ";
	/**
	 * Built from the intent's int extra in onCreate; read by sharing, page loading,
	 * getTranscationType and getChatHouseType.
	 */
	private Constants.TabType tabType ;
	private String cityTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, which the framework enforces; the overlay lets
		// page content sit under the action bar while it fades.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_house_detail);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.action_bar_detail);

		app = (JinHomeApplication) HouseDetailActivity.this.getApplication();
		// Initial city id; the click handlers refresh it only when city info is present.
		mCitiyID = app.getCityInfo().getCityId();
		final FadingActionBarHelper helper = new FadingActionBarHelper(
				actionBar, getResources().getDrawable(R.drawable.bg_actionbar));
		mProgressDialog = new ProgressDialog(HouseDetailActivity.this);
		mProgressDialog.setMessage(getResources().getString(
				R.string.progressDialog_meg_allocation));

		customerCall = new CustomersInfoClient(this);
		Button mCallToClient = (Button) findViewById(R.id.img_btn_btm_phone);
		Button mToSee = (Button) findViewById(R.id.img_btn_btm_to_see_house);
		// The -1 default makes a missing extra fail the check below.
		int mTabType = getIntent().getIntExtra("mTabType", -1);

		mDetailId = getIntent().getStringExtra("mDetailId");
		// cityTitle and buildingTitle both come from the "title" extra; cityTitle becomes the
		// share title.
		cityTitle =  getIntent().getStringExtra("title");
		mDeviceId = SacaCloudPush.getUdid(this);
		String buildingTitle = getIntent().getStringExtra("title");

		TextView title = (TextView) actionBar.getCustomView().findViewById(
				R.id.actionbar_title);
		final ImageButton share = (ImageButton)actionBar.getCustomView().findViewById(
				R.id.action_share);
		title.setText(buildingTitle);

		// An invalid tab type or an empty detail id throws, so the activity fails instead of
		// loading a page without an id.
		if (mTabType < 0) {
			throw new IllegalArgumentException("房屋详情打开失败，原因:mTabType<0");
		}

		if (mDetailId == null || mDetailId.length() == 0) {
			throw new IllegalArgumentException("房屋详情打开失败，原因:query<0");
		}
		webview = (CustomWebView) this.findViewById(R.id.webView1);
		webview.setWebViewClient(new CustomWebViewClient(this));
	
		// tabType has to be set here because getTranscationType, called on the next request, reads
		// it.
		tabType = Constants.TabType.build(mTabType);
		HouseInfoClient houseInfoClient = new HouseInfoClient(this);
		// The share listener is attached only when the summary loads non-null; until then the
		// share button has no click handler.
		houseInfoClient.getHouseSimpleInfo(mDetailId, Constants.HouseType.build(getTranscationType()),
				new HouseInfoClient.OnLoadHouseInfoCallBack() {

					@Override
					public void onLoad(final Serializable result) {
						if (result != null) {
							share.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (tabType.equals(Constants.TabType.NEW_HOUSE)) {
										Url = path_newHouseD + mDetailId;
									} else if (tabType
											.equals(Constants.TabType.SECOND_HOUSE)) {
										Url = path_oldHouseD + mDetailId;
									} else if (tabType
											.equals(Constants.TabType.RENTAL_HOUSE)) {
										Url = path_rentalHouseD + mDetailId;
									}
									HouseSimpleInfo info = (HouseSimpleInfo) result;
									info.getTitle();
									// Description has the form "[county district]address".
									String dec = "["+info.getCounty()+" "+
												info.getBusinessDistrict() +"]"+
												info.getAddressDetail();
									String imageUrl = null;
									// The image URL comes only from the first location map entry;
									// with no entries imageUrl stays null.
									if(info.getLocationMap()!=null && info.getLocationMap().size()!=0){
										 imageUrl = "http://image2.homeapp.example/v1/tfs/"+((LocationMap) info.getLocationMap().get(0)).getMap();
									}
									new CustomerShare();
									CustomerShare.showShare(getApplicationContext(), Url, cityTitle, imageUrl, dec);
								}
							}); 
						}
					}
				});
	

		// The action bar starts fully transparent and becomes visible as the page scrolls.
		helper.setActionBarAlpha(0);
		final HomeDetailInJavaScript inScript = new HomeDetailInJavaScript(
				this, webview, tabType, mDetailId);
		inScript.setWebContentScrollListener(new WebContentScrollListener() {
			@Override
			public void onScroll(int num) {
				// Scales a 0 to 100 scroll value to alpha 0 to 255; 40 gives 40*255/100 = 102.
				// Multiplying first keeps integer precision, and non-positive values leave the
				// alpha unchanged.
				if (num > 0) {
					helper.setActionBarAlpha(num * 255 / 100);
				}
			}
		});
		// Exposes inScript to page JavaScript as android_api; it is added before loadUrl so
		// scripts can reach it when the page loads.
		webview.addJavascriptInterface(inScript, "android_api");
		// A tab type matching none of the three leaves the web view without a page.
		if (tabType == Constants.TabType.NEW_HOUSE) {
			webview.loadUrl(path_newHouseD + mDetailId);
		} else if (tabType == Constants.TabType.RENTAL_HOUSE) {
			webview.loadUrl(path_rentalHouseD + mDetailId);
		} else if (tabType == Constants.TabType.SECOND_HOUSE) {
			webview.loadUrl(path_oldHouseD + mDetailId);
		}
		// The business manager and message service are started here, before either button can open
		// a chat.
		BusinessManager.getInst().init(this);
		startService(new Intent(this, MessageService.class));

		mToSee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Read at click time so a login made after onCreate is used; a null or empty id
				// selects device-only binding in allocationGoldenkeeper.
				mUserId = app.getUserInfo().getUserId();
				if (app.getCityInfo() != null) {
					mCitiyID = app.getCityInfo().getCityId();
				}

				// Each callback in the chain that ends the request hides this dialog again.
				mProgressDialog.show();
				allocationGoldenkeeper(mCitiyID, mDeviceId, mUserId,
						ACTION_CUSTOMER_CHAT);
			}
		});

		mCallToClient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mUserId = app.getUserInfo().getUserId();
				if (app.getCityInfo() != null) {
					mCitiyID = app.getCityInfo().getCityId();
				}

				mProgressDialog.show();
				allocationGoldenkeeper(mCitiyID, mDeviceId, mUserId,
						ACTION_CUSTOMER_CALL);
			}
		});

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

	/**
	 * 
	 * @param cityId
	 * @param deviceid
	 * @param userId
	 * @param action
	 *            ：进行的操作：ACTION_CUSTOMER_CALL = 0; ACTION_CUSTOMER_CHAT =
	 *            1;
	 */
	private void allocationGoldenkeeper(final String cityId,
			final String deviceid, final String userId, final int action) {

		// A null or empty user id binds only the device token; otherwise the user id and token are
		// bound together. Either success continues to getGoldenKeeper with the same arguments,
		// while a failure hides the dialog, shows a toast and ends the chain.
		if (userId == null || userId.equals("")) {
			AndroidHelper.bindDeviceToken("JIAYUAN_APP", this,
					SacaCloudPush.getUdid(this),
					new AndroidHelper.OnDeviceTokenBindCallBack() {

						@Override
						public void onBindFailed(int statusCode) {

							mProgressDialog.hide();
							Toast.makeText(
									HouseDetailActivity.this,
									getResources().getString(
											R.string.bind_device_failed),
									Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onBindSuccess(int statusCode) {
							getGoldenKeeper(cityId, deviceid, userId, action);
						}
					});
		} else {
			AndroidHelper.bindDeivceTokenAndUserID("JIAYUAN_APP", this,
					userId, SacaCloudPush.getUdid(this),
					new AndroidHelper.OnDeviceTokenBindCallBack() {

						@Override
						public void onBindFailed(int statusCode) {
							mProgressDialog.hide();
							Toast.makeText(
									HouseDetailActivity.this,
									getResources().getString(
											R.string.bind_device_failed),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onBindSuccess(int statusCode) {
							getGoldenKeeper(cityId, deviceid, userId, action);
						}
					});
		}
	}

	/**
	 * 获取配管家，服务器进行的操作
	 * 
	 * @param cityId
	 * @param deviceid
	 * @param userId
	 * @param action
	 */
	private void getGoldenKeeper(String cityId, String deviceid,
			final String userId, final int action) {

		// Requests the housekeeper for this listing, using the transaction type derived from
		// tabType.
		customerCall.getButlerCustomerInfo(mDetailId, getTranscationType(),
				userId, deviceid, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// The dialog is hidden before the response is examined, so it closes on
						// every success path.
						mProgressDialog.hide();
						super.onSuccess(statusCode, headers, response);
						String responseJin = response.toString();
						CustomerJinResult customerJinResult = (CustomerJinResult) JsonParserUtil
								.getJson(responseJin, CustomerJinResult.class);
						// Only RESPONSE_OK continues; any other code is handed to getResponseCode
						// together with this activity.
						Constants.ResponseCode code = Constants.ResponseCode.build(response);

						if (code == Constants.ResponseCode.RESPONSE_OK) {

							final HosekeeperData data = customerJinResult
									.getData();
							if (data != null) {
								// The action picks the outcome: call shows the dialog, chat loads
								// house info; any other value does nothing.
								if (action == ACTION_CUSTOMER_CALL) {
									callTheGoldenkeeper(data.getName(),
											data.getTel());
								} else {
									if (action == ACTION_CUSTOMER_CHAT) {
										sendLookHouseRequest(data);
									}
								}
							} else {
								Toast.makeText(HouseDetailActivity.this,
										"未找到金管家", Toast.LENGTH_SHORT).show();
							}
						} else {
							code.getResponseCode((HouseDetailActivity.this));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						// On failure the dialog is hidden and the base handler runs; no message is
						// shown here.
						mProgressDialog.hide();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	/**
	 * Fetches the listing summary again, then prepares and opens the chat from its callback.
	 */
	private void getHouseSimpleInfo(final HosekeeperData data) {
		final Constants.HouseType type = Constants.HouseType.build(getTranscationType());
		HouseInfoClient client = new HouseInfoClient(this);
		client.getHouseSimpleInfo(mDetailId, type,
				new HouseInfoClient.OnLoadHouseInfoCallBack() {

					@Override
					public void onLoad(Serializable result) {
						// Stores the house type, summary and housekeeper on the static callback,
						// which HomeChatActivty reads from the same field when it opens.
						JinHomeApplication.callback.setHouseInfo(
								getChatHouseType(), result, data);
						JYBusinessConfig businessConfig = new JYBusinessConfig();
						// Builds a fresh user for the chat from the device token, the current
						// user's name and role, and the user id only when it is set.
						UserInfo userinfo = new UserInfo();
						UserInfo myInfo = JinHomeApplication.getInstance()
								.getUserInfo();
						userinfo.setDeviceToken(mDeviceId);
						userinfo.setName(myInfo.getName());
						userinfo.setRoleId(myInfo.getRoleId());
						if (myInfo.getUserId() != null) {
							userinfo.setUserId(myInfo.getUserId());
						}
						// Registers HomeChatActivty as the chat screen; init runs on the singleton
						// before chatWithGoldenHouseKeeper is called on it.
						ChatBusinessHelper.getInstance().init(
								"JIAYUAN_APP",
								HouseDetailActivity.this,
								HomeChatActivty.class,
								userinfo,
								JinHomeApplication.callback,
								businessConfig,
								result,type);
						ChatBusinessHelper.getInstance()
								.chatWithGoldenHouseKeeper(data);

					}
				});

	}

	/**
	 * 发送看房请求，如果返回成功，则跳转到聊天中去，发送消息
	 * 
	 * @param data
	 */
	private void sendLookHouseRequest(final HosekeeperData data) {
		// A null housekeeper shows a toast instead of loading house info.
		if (data != null) {
			getHouseSimpleInfo(data);
		} else {
			Toast.makeText(this.getApplication(), "没有获取到金管家",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打电话给金管家
	 * 
	 * @param name
	 *            金管家名字
	 * @param tel
	 *            金管家手机号码
	 */
	private void callTheGoldenkeeper(String name, final String tel) {
		// An empty name or number shows a toast and returns before any dialog appears.
		if (name.equals("") || tel.equals("")) {
			Toast.makeText(this, (this.getString(R.string.get_jinmanger_wrong)),
					1000).show();
			return;
		}
		// The name fills the title template, and the name and number fill the message template.
		String sFinalInfo = String.format(getString(R.string.alert2), name);
		String sFinalInfo2 = String.format(getString(R.string.alert3), name,
				tel);
		new AlertDialog.Builder(this)
				.setTitle(sFinalInfo)
				.setMessage((sFinalInfo2))
				.setPositiveButton(getString(R.string.call_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// ACTION_CALL dials straight away rather than opening the dialer,
								// which requires the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" + tel);
								intent.setData(data);
								startActivity(intent);
							}
						})
				.setNegativeButton(getString(R.string.call_cancle), null).show();
	}

	/**
	 * Maps the tab to an OrderData status used as the transaction type in requests and to build
	 * HouseType; an unmatched tab gives "".
	 */
	private String getTranscationType() {
		return tabType == Constants.TabType.NEW_HOUSE ? OrderData.STATUS_NEW_HOUSE : tabType == Constants.TabType.RENTAL_HOUSE ? OrderData.STATUS_REATL_HOUSE
				: tabType == Constants.TabType.SECOND_HOUSE ? OrderData.STATUS_SECOUND_HOUSE : "";
	}
	
	/**
	 * Maps the tab to the house type code passed to setHouseInfo for the chat; an unmatched tab
	 * gives "".
	 */
	private String getChatHouseType() {
		return tabType == Constants.TabType.NEW_HOUSE ? "101" : tabType == Constants.TabType.RENTAL_HOUSE ? "210"
				: tabType == Constants.TabType.SECOND_HOUSE ? "310" : "";
	}
	
}
