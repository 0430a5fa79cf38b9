/*
 * Lists the signed-in user's rental intention orders in a local HTML page inside the inherited web
 * view. onCreateView sets the page, layout, user ID and tab type, then delegates to the base
 * class. callRefushView sends a fixed first-page query for the rental customer type to the page's
 * rental-order search, naming buildView as the callback.
 */
package com.quanoto.app.homemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租房意向单 Fragment
 */
public class RentalHouseOrderFragment extends HouseOrderBaseFragment {

	private JinHomeApplication appUser;
	private String appUserID;
	private String mTabType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPath="file:///android_asset/my_order_rental_list.html";
		// Uses the same layout as the second-hand order list.
		setFragmentLayoutResource(R.layout.fragment_second_house_order);
		
		// Captured once and reused by each refresh.
		appUserID = JinHomeApplication.getInstance().getUserInfo().getUserId();
		mType = Constants.TabType.RENTAL_HOUSE;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	protected void callRefushView() {
		JSONObject params = new JSONObject();
		
		try {
			params.put("userID", appUserID);
			params.put("type",Constants.CustomerType.RENTAL_HOUSE.getType());
			params.put("count", Constants.LIST_COUNT);
			params.put("startIndex", Constants.START_INDEX);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The argument is the quoted JSON followed by buildView, e.g.
		// '{"userID":"42",...}',buildView.
		mWebview.callJavaScript("home.searchmyOrderRentalList", "'" + params +"',"+"buildView");
	}

}
