/*
 * Bridges JavaScript calls from an order web page to native screens. notifyIM_Jump parses a JSON
 * payload, picks a target activity from the tab type and the order "type", and starts it.
 * notifyIM_Call parses a name and phone number and asks for confirmation before placing the call.
 * Both post their work through a Handler created with the object, so dialogs and activity starts
 * run on the looper of the thread that constructed it, not on the JavaScript bridge thread. tel
 * and name are shared fields: notifyIM_Call writes them and the dialog's call button reads tel
 * later.
 */
package com.quanoto.app.homemanager.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.MyOrderDetailActivity;
import com.quanoto.app.homemanager.activity.NewHouseTypeDetatilActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderDetailsInJavaScript extends InJavaScript {
	private WebView mWebView;
	private Context mContext;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, and both bridge methods
	 * post their work here.
	 */
	private Handler handler = new Handler();
	/**
	 * The call button reads this field when it is clicked, not when the dialog is built, so a
	 * later notifyIM_Call before the click changes the number dialed.
	 */
	private String tel = null;
	private String name = null;
	/**
	 * Chooses which JSON keys notifyIM_Jump reads and is forwarded through getValue() as the
	 * "mTabType" extra.
	 */
	private Constants.TabType mTabType;

	public class BuilderData {
		private String buildingId;

		public String getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(String buildingId) {
			this.buildingId = buildingId;
		}

	}

	/** 构造函数 */
	public OrderDetailsInJavaScript(Context context, WebView webView,
			Constants.TabType tabType) {
		super(context, webView);
		this.mWebView = webView;
		this.mContext = context;
		this.mTabType = tabType;
	}

	/** 跳转详情项 */
	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String buildingId) {
		// A null payload is ignored and nothing is posted.
		if (buildingId != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// houseTypeId is never assigned, so every "houseTypeId" extra below is
						// null.
						String houseTypeId = null;
						// The payload must be JSON object text; a missing key makes getString or
						// get throw JSONException, which skips startActivity.
						JSONTokener jsonParser = new JSONTokener(buildingId);
						JSONObject object = (JSONObject) jsonParser
								.nextValue();
						String type = object.getString("type");
						String title;
						String apartmentId;
						Intent intent = new Intent();
						// Second-hand and rental tabs read "houseId" for detail screens and
						// "transcationId" (spelled so) for checks, while the new-house branch
						// reads "buildingId" and "transactionId".
						if(mTabType == Constants.TabType.SECOND_HOUSE || mTabType == Constants.TabType.RENTAL_HOUSE){
							
							if (type.equals(Constants.OrderType.CHECK.getType())) {
								String transactionId = (String) object.get("transcationId");
								intent.setClass(mContext, MyOrderDetailActivity.class);
								intent.putExtra("transactionId", transactionId);
								intent.putExtra("mTabType", mTabType.getValue());
							}
							if (type.equals(Constants.OrderType.BUILDING.getType())) {
								String houseId = (String) object.get("houseId");
								title = (String) object.get("title");
								intent.setClass(mContext, HouseDetailActivity.class);
								intent.putExtra("mDetailId", houseId);
								intent.putExtra("title", title);
								intent.putExtra("mTabType", mTabType.getValue());
							}
							if (type.equals(Constants.OrderType.HOUSE.getType())) {
								String houseId = (String) object.get("houseId");
								title = (String) object.get("title");
								apartmentId = (String) object.get("apartmentId");
								// Strips leading zeros from the apartment id, e.g. "00120" becomes
								// "120" and "000" becomes an empty string.
								apartmentId = apartmentId.replaceAll("^(0+)", "");
								intent.setClass(mContext,NewHouseTypeDetatilActivity.class);
								intent.putExtra("mDetailId", houseId);
								intent.putExtra("houseTypeId", houseTypeId);
								intent.putExtra("apartmentId", apartmentId);
								intent.putExtra("title", title);
								intent.putExtra("mTabType", mTabType.getValue());
							}
						}else if(mTabType == Constants.TabType.NEW_HOUSE){
						
							if (type.equals(Constants.OrderType.CHECK.getType())) {
								String transactionId = (String) object.get("transactionId");
								intent.setClass(mContext, MyOrderDetailActivity.class);
								intent.putExtra("transactionId", transactionId);
								intent.putExtra("mTabType", mTabType.getValue());
							}
							
							if (type.equals(Constants.OrderType.BUILDING.getType())) {
								String buildingId = (String) object.get("buildingId");
								title = (String) object.get("title");
								intent.setClass(mContext, HouseDetailActivity.class);
								intent.putExtra("mDetailId", buildingId);
								intent.putExtra("title", title);
								intent.putExtra("mTabType", mTabType.getValue());
							}
							if (type.equals(Constants.OrderType.HOUSE.getType())) {
								String buildingId = (String) object.get("buildingId");
								title = (String) object.get("title");
								apartmentId = (String) object.get("apartmentId");
								// Same leading-zero stripping as the second-hand branch, applied
								// to the new-house apartment id.
								apartmentId = apartmentId.replaceAll("^(0+)", "");
								intent.setClass(mContext,NewHouseTypeDetatilActivity.class);
								intent.putExtra("mDetailId", buildingId);
								intent.putExtra("houseTypeId", houseTypeId);
								intent.putExtra("apartmentId", apartmentId);
								intent.putExtra("title", title);
								intent.putExtra("mTabType", mTabType.getValue());
							}
						}else if (mTabType == Constants.TabType.RENTAL_HOUSE){
							
							if (type.equals(Constants.OrderType.CHECK.getType())) {
								String houseId = (String) object.get("transcationId");
								intent.setClass(mContext, MyOrderDetailActivity.class);
								intent.putExtra("transactionId", houseId);
								intent.putExtra("mTabType", mTabType.getValue());
							}
							if (type.equals(Constants.OrderType.BUILDING.getType())) {
								String houseId = (String) object.get("houseId");
								title = (String) object.get("title");
								intent.setClass(mContext, HouseDetailActivity.class);
								intent.putExtra("mDetailId", houseId);
								intent.putExtra("title", title);
								intent.putExtra("mTabType", mTabType.getValue());
							}
							if (type.equals(Constants.OrderType.HOUSE.getType())) {
								String houseId = (String) object.get("houseId");
								title = (String) object.get("title");
								apartmentId = (String) object.get("apartmentId");
								apartmentId = apartmentId.replaceAll("^(0+)", "");
								intent.setClass(mContext,NewHouseTypeDetatilActivity.class);
								intent.putExtra("mDetailId", houseId);
								intent.putExtra("houseTypeId", houseTypeId);
								intent.putExtra("apartmentId", apartmentId);
								intent.putExtra("title", title);
								intent.putExtra("mTabType", mTabType.getValue());
							}
						}
						// Starts whatever Intent the branches built, so the class and extras come
						// from the single type check that matched.
						mContext.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** 弹出拨打电话确认框 */
	@Override
	@JavascriptInterface
	public void notifyIM_Call(final String call) {
		// Unlike notifyIM_Jump, the payload is not checked for null before it is posted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONTokener jsonParser = new JSONTokener(call);
					JSONObject object = (JSONObject) jsonParser.nextValue();
					// Both keys must exist or JSONException is thrown, and no toast or dialog is
					// shown.
					tel = object.getString("tel");
					name = object.getString("name");
					// An empty name or number shows an error toast instead of the dialog.
					if (name.equals("") || tel.equals("")) {
						Toast.makeText(mContext,
								mContext.getString(R.string.get_jinmanger_wrong),
								1000).show();
					} else {
						// The title is formatted from a resource string with the name, and the
						// message with the name and number.
						String sFinalInfo = String.format(mContext.getString(R.string.alert2), name);
						String sFinalInfo2 = String.format(mContext.getString(R.string.alert3), name, tel);
						new AlertDialog.Builder(mContext)
								.setTitle(sFinalInfo)
								.setMessage(sFinalInfo2)
								.setPositiveButton(
										mContext.getString(R.string.call_sure),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// ACTION_CALL places the call directly rather than
												// opening the dialer, which on Android requires the
												// CALL_PHONE permission.
												Intent intent = new Intent(
														Intent.ACTION_CALL);
												Uri data = Uri.parse("tel:"
														+ tel);
												intent.setData(data);
												mContext.startActivity(intent);
											}
										})
								.setNegativeButton(
										mContext.getString(R.string.call_cancle),
										null).show();
					}
				} catch (JSONException e) {
					// A parse failure is only logged, and the user sees nothing.
					e.printStackTrace();
				}
			}
		});
	}
}
