/*
 * Bridges a house-list web page to native detail screens. notifyIM_Jump posts its work to a
 * Handler bound to the thread that created this object, parses the item JSON sent by the page, and
 * picks the target and extras by the tab type given at construction. Second-hand and rental items
 * open the house detail by housingId, and new-house items open the building or apartment detail
 * according to their type. pulldown and pullup do nothing here.
 */
package com.quanoto.app.homemanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.activity.NewHouseTypeDetatilActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeManagerInJavaScript extends InJavaScript{
	private Context mContext;
	private WebView mWebView;
	private Handler handler = new Handler();
	private Constants.TabType mTabType;

	public HomeManagerInJavaScript(Context context, WebView webView,Constants.TabType tabType) {
		super(context, webView);

		mWebView = webView;
		mContext = context;
		mTabType = tabType;
	}

	/**
	 * JinHome图文详情
	 */
	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String buildingId) {
		// Despite its name, the argument carries the whole JSON item, which is parsed below. A
		// null argument is ignored.
		if(buildingId != null){
	    	handler.post(new Runnable() {
	    		@Override
	    		public void run() {
	    	    	try {
	    	    		JSONObject obj = (JSONObject) new JSONTokener(buildingId).nextValue();
	    	    		String detailId = null;
	    	    		String title = null;
	    	    		String type = null;
						Intent intent = new Intent();
						if(mTabType == Constants.TabType.SECOND_HOUSE || mTabType == Constants.TabType.RENTAL_HOUSE){
							// String.valueOf accepts housingId as either a JSON number or a
							// string, so 42 and "42" both give "42".
							detailId = String.valueOf(obj.get("housingId"));
							title = (String)obj.get("title");
							intent.setClass(mContext, HouseDetailActivity.class);
							intent.putExtra("mTabType", mTabType.getValue());
							intent.putExtra("mDetailId", detailId);
							intent.putExtra("title", title);
							// NEW_TASK is required to start an activity from a non-Activity
							// context. SINGLE_TOP reuses the detail screen if it is already on
							// top.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
							mContext.startActivity(intent);
						}else if(mTabType == Constants.TabType.NEW_HOUSE){
							detailId = (String)obj.get("buildingId");
							type = (String)obj.get("type");
							title = (String)obj.get("title");
							// A type equal to the BUILDING list code opens the building detail.
							// Any other type opens the apartment detail, which also needs
							// apartmentId.
							if(type.equals(Constants.ListType.BUILDING.getType())){
								intent.setClass(mContext, HouseDetailActivity.class);
								intent.putExtra("mTabType", mTabType.getValue());
								intent.putExtra("mDetailId", detailId);
								intent.putExtra("title", title);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				    	        
				    	        mContext.startActivity(intent);
							}else{
								String apartmentId = (String) obj.get("apartmentId");
								intent.setClass(mContext, NewHouseTypeDetatilActivity.class);
								intent.putExtra("mDetailId", detailId);
								intent.putExtra("apartmentId", apartmentId);
								intent.putExtra("title", title);
								mContext.startActivity(intent);
							}
						}else if(mTabType == Constants.TabType.RENTAL_HOUSE){
							int numberId = (Integer)obj.get("housingId");
							detailId = Integer.toString(numberId);
							title = (String)obj.get("title");
							intent.setClass(mContext, HouseDetailActivity.class);
							intent.putExtra("mTabType", mTabType.getValue());
							intent.putExtra("mDetailId", detailId);
							intent.putExtra("title", title);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
							mContext.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
	    	});
		}
	}
	
    /**
     * This is a non-static inner class, so each instance needs an enclosing bridge object. It
     * holds one building id.
     */
    public class BuilderData {  
    
    	private String buildingId;
     
        public String getBuildingId() {
			return buildingId;
		}

		public void setBuildingId(String buildingId) {
			this.buildingId = buildingId;
		}
	}
     
    /**
     * Pull gestures from the page are accepted and ignored by this bridge.
     */
    @Override
    @JavascriptInterface
    public void pulldown(String builderId) { 
    	
    }
    
    @Override
    @JavascriptInterface
    public void pullup() {
    	
    }

}
