/*
 * Bridges a house-detail web page to native screens. The page calls the @JavascriptInterface
 * methods with JSON, and each method posts its work to a Handler created with this object, so
 * intents are built and activities started on that thread instead of the JavaScript bridge thread.
 * The tab type passed to the constructor fixes the mtypes extra and decides which district or
 * amount list opens, while mDetailId supplies the default building id. notifyIM_Jump dispatches on
 * the JSON type field, pulldown opens the picture screen, and scrollS forwards scroll positions to
 * the listener set through setWebContentScrollListener.
 */
package com.quanoto.app.homemanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.activity.DuildingDynamicActivity;
import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.NewHouseDigPicActivity;
import com.quanoto.app.homemanager.activity.NewHouseTypeDetatilActivity;
import com.quanoto.app.homemanager.activity.RentHouseAmountActivity;
import com.quanoto.app.homemanager.activity.RentHouseDistrictActivity;
import com.quanoto.app.homemanager.activity.SecondHouseAmountActivity;
import com.quanoto.app.homemanager.activity.SecondHouseDistrictActivity;
import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeDetailInJavaScript extends InJavaScript{
	private Context mContext;
	private WebView mWebView;
	private Handler handler = new Handler();
	private Constants.TabType mTabType;
	private String mDetailId;
	private String mPullDwonPath = "http://mobileapi.example/app/browsePictures.html?";
	private boolean isLoad = false;
	private WebContentScrollListener mListener;
	private String mTypes;
	
	public HomeDetailInJavaScript(Context context, WebView webView,Constants.TabType tabType,String DetailId) {
		super(context, webView);
		
		mWebView = webView;
		mContext = context;
		mTabType = tabType;
		mDetailId = DetailId;
		// mTypes becomes the mtypes extra on every launch: a new-house tab gives "new",
		// second-hand gives "used", rental gives "leased", and any other tab gives an empty
		// string.
		if(mTabType == Constants.TabType.NEW_HOUSE)
			mTypes = "new";
		else if(mTabType == Constants.TabType.SECOND_HOUSE)
			mTypes = "used";
		else if(mTabType == Constants.TabType.RENTAL_HOUSE)
			mTypes = "leased";
		else
			mTypes = "";
	}

	@Override
	public void setWebContentScrollListener(WebContentScrollListener listener) {
		// scrollS calls this listener without a null check, so it must be set before the page
		// reports a scroll.
		mListener = listener;
	}
	
	@Override
	@JavascriptInterface
	public void scrollS(final int t) {
		// The scroll value is forwarded on the Handler's thread, not on the JavaScript bridge
		// thread that invoked scrollS.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onScroll(t);
			}
		});
	}

	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String json) {
		// A null payload is ignored, and nothing is posted.
		if(json != null){
		handler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = null;
				String buildingId = null;
				String type = null;
				String title = null;
				String districtId = null;
				String amounts = null;
				String newapartmentId = null;
				try {
					obj = (JSONObject) new JSONTokener(json).nextValue();
					// Every handled tab uses the page's own detail id as the default building id
					// and reads type from the JSON. For any other tab, type stays null.
					if(mTabType == Constants.TabType.SECOND_HOUSE || mTabType == Constants.TabType.RENTAL_HOUSE){
						buildingId = mDetailId;
						type = (String)obj.get("type");
					}else if(mTabType == Constants.TabType.NEW_HOUSE){
						buildingId = mDetailId;
						type = (String)obj.get("type");
					}else if(mTabType == Constants.TabType.RENTAL_HOUSE){
						buildingId = mDetailId;
						type = (String)obj.get("type");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure, a missing type key or an unhandled tab leaves type null, so
				// nothing opens.
				if(type == null)
					return;
				Intent intent = new Intent();
				// These defaults go on every intent. Branches that read buildingId from the JSON
				// put it again, which replaces the default under the same key.
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("mtypes", mTypes);
				// Each recognised type opens a different screen. Any other value matches no
				// branch, and nothing starts.
				if(type.equals("Large_Picture")){
					try {
						title = (String)obj.get("title");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("title", title);
					intent.setClass(mContext, NewHouseDigPicActivity.class);
					mContext.startActivity(intent);
				}else if(type.equals("Building_Dynamic")){
					try {
						buildingId = obj.getString("buildingId");
						title = (String)obj.get("title");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("title", title);
					intent.putExtra("buildingId", buildingId);
					intent.setClass(mContext, DuildingDynamicActivity.class);
					mContext.startActivity(intent);
				}else if(type.equals("New_Apartment")){
					try {
						// Leading zeros are stripped from the apartment id: "000123" becomes
						// "123", and "000" becomes an empty string.
						newapartmentId = obj.getString("apartmentId").replaceAll("^(0+)", "");
						buildingId = obj.getString("buildingId");
						title = (String)obj.get("title");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Here the JSON buildingId goes out as mDetailId, while the buildingId extra
					// keeps the page's default.
					intent.putExtra("mDetailId", buildingId);
					intent.putExtra("apartmentId", newapartmentId);
					intent.putExtra("title", title);
					intent.setClass(mContext, NewHouseTypeDetatilActivity.class);
					mContext.startActivity(intent);
				}else if(type.equals("Building_Project")){
					try {
						buildingId = obj.getString("buildingId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A linked project always opens as a new-house detail, whatever this bridge's
					// tab type is.
					intent.putExtra("mTabType", Constants.TabType.NEW_HOUSE.getValue());
					intent.putExtra("mDetailId", buildingId);
					intent.setClass(mContext, HouseDetailActivity.class);
					mContext.startActivity(intent);
				}else if(type.equals("Similar_District")){
					// Second-hand tabs open the second-hand district list and rental tabs open the
					// rental one, both keyed by districtId.
					if(mTabType == Constants.TabType.SECOND_HOUSE){
						try {
							districtId = (String)obj.get("districtId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("districtId", districtId);
						intent.setClass(mContext, SecondHouseDistrictActivity.class);
					}else if(mTabType == Constants.TabType.RENTAL_HOUSE){
						try {
							districtId = (String)obj.get("districtId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("districtId", districtId);
						intent.setClass(mContext, RentHouseDistrictActivity.class);
					}
					mContext.startActivity(intent);
				}else if(type.equals("Similar_Amount")){
					// amounts and the JSON housingId, sent as buildingId, select the
					// similar-amount list for second-hand or rental listings.
					if(mTabType == Constants.TabType.SECOND_HOUSE){
						try {
							amounts = obj.getString("amounts");
							buildingId = obj.getString("housingId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("amounts", amounts);
						intent.putExtra("buildingId", buildingId);
						intent.setClass(mContext, SecondHouseAmountActivity.class);
					}else if(mTabType == Constants.TabType.RENTAL_HOUSE){
						try {
							amounts = obj.getString("amounts");
							buildingId = obj.getString("housingId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("amounts", amounts);
						intent.putExtra("buildingId", buildingId);
						intent.setClass(mContext, RentHouseAmountActivity.class);
					}
					mContext.startActivity(intent);
				}
			}
		});
		}
	}
 
	@Override
	@JavascriptInterface
	public void pulldown(final String json) {
		// The JSON is parsed, but none of its fields are read. The building id comes from
		// mDetailId.
		handler.post(new Runnable() {
			@Override
			public void run() {	
				Intent intent = new Intent();
				 try {
			    		JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
			    		String buildingId = null;
						if(mTabType == Constants.TabType.SECOND_HOUSE){
							// Second-hand and rental ids lose their leading zeros, so "00042" is
							// sent as "42". New-house ids go out unchanged.
							buildingId = mDetailId.replaceAll("^(0+)", "");
							intent.putExtra("buildingId", buildingId);
						}else if(mTabType == Constants.TabType.NEW_HOUSE){
							buildingId = mDetailId;
							intent.putExtra("buildingId", buildingId);
						}else if(mTabType == Constants.TabType.RENTAL_HOUSE){
							buildingId = mDetailId.replaceAll("^(0+)", "");
							intent.putExtra("buildingId", buildingId);
						}
			    	} catch (JSONException e) {
			    		e.printStackTrace();
			    	}
				intent.setClass(mContext, NewHouseDigPicActivity.class);
				intent.putExtra("mtypes", mTypes);	
				mContext.startActivity(intent);
			}
		});
	}
	
}
